/*
 * Stand-in for Google Play services' Tasks API (com.google.android.gms.tasks.Task): the result of
 * a call to another stand-in (Firebase, Games). Here every task has succeeded when it is handed
 * out, so a listener added to it is called at once, on the caller's thread.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

	private final TResult result;

	private Task(TResult result) {
		this.result = result;
	}

	/** A task that succeeded with this result. */
	public static <T> Task<T> forResult(T result) {
		return new Task<T>(result);
	}

	public boolean isSuccessful() {
		return true;
	}

	public TResult getResult() {
		return result;
	}

	public Exception getException() {
		return null;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		listener.onSuccess(result);
		return this;
	}
}
