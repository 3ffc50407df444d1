/*
 * True when value is null or does not start with prefix.
 */
package app.search.advices2

object PrefixChecks {
    fun doesNotStartWith(value: String?, prefix: String?) = value == null || !value.startsWith(prefix ?: "")
}
