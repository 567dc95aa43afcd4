package unnamed;

/** A coroutine continuation (Kotlin's Continuation). */
public interface Continuation extends kotlin.coroutines.Continuation<Object> {
}
