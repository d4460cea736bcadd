// Stands in for a library's slot, one per source.
package slots

class Slot
