// Stands in for androidx.window's extensions loader: the class loader the extensions are looked up in.
package windowloader

class WindowLoaderHolder(val classLoader: ClassLoader?)
