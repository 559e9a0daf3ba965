package authapi

/** A source of access tokens for the signed-in user. */
interface AuthProvider
