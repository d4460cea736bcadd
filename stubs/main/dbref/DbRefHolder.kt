// Stands in for the SQLite support library's holder of the opened database's reference.
package dbref

class DbRefHolder(val kind: Int)
