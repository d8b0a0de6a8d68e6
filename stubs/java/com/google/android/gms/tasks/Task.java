/*
 * Stand-in for Google Play services' Tasks API (com.google.android.gms.tasks.Task): the result of
 * a call to another stand-in (Firebase, Games). Here every task is complete when it is handed
 * out, so a listener added to it is called at once, on the caller's thread.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	/** A task that succeeded with this result. */
	public static <T> Task<T> forResult(T result) {
		return new Task<T>(result, null);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public TResult getResult() {
		if (exception != null)
			throw new IllegalStateException(exception);
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		if (isSuccessful())
			listener.onSuccess(result);
		return this;
	}
}
