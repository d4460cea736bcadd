// Stands in for a library's wrapper around a provider holder.
package providers

import holders.ProviderHolder

class ProviderWrapper(val holder: ProviderHolder)
