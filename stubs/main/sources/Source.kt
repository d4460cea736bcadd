// Stands in for a library's source.
package sources

class Source
