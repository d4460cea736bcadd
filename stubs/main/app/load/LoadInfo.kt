// Stand-in for the media library's load event information (what a load event carries to its listener).
package app.load

class LoadInfo
