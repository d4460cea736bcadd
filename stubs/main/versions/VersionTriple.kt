// Stands in for a library's version: major, minor and patch.
package versions

class VersionTriple(val major: Int, val minor: Int, val patch: Int)
