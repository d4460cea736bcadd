// Stand-in for the collection library's array map: a map that starts with the given capacity.
package app.maps

class CompactMap<K, V>(capacity: Int) : HashMap<K, V>(capacity)
