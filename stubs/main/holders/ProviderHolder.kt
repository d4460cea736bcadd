// Stands in for a library's provider holder.
package holders

class ProviderHolder
