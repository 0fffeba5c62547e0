package ai.eltano.server.model

/** Extension form of [resolveException]: network failures become a NetworkException. */
fun Exception.resolveException(): Exception = resolveException(this)
