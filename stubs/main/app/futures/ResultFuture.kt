// Stand-in for the futures library's settable future: a future completed once with a value or a failure.
package app.futures

import java.util.concurrent.CompletableFuture

class ResultFuture : CompletableFuture<Any?>()
