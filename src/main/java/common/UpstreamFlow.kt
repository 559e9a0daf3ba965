/*
 * Makes UpstreamFlow another name for flow.DataFlow, so both denote the same type.
 */
package common

typealias UpstreamFlow = flow.DataFlow
