/*
 * Holds only a tag string; no logging methods are declared here.
 */
package logging

class Logger(@JvmField val tag: String)
