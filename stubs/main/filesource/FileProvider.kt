// Stands in for the preferences DataStore's file producer.
package filesource

fun interface FileProvider {
    fun provide(): Any
}
