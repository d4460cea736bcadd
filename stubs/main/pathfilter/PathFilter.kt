// Stands in for the resource file system library's filter of the zip entries it indexes.
package pathfilter

object PathFilter {
    // Directory entries end with "/".
    fun isRegularFile(path: String): Boolean = !path.endsWith("/")
}
