/*
 * Marker interface with no methods; implementers provide nothing.
 */
package brasaria.android.callback;

public interface Brasaria_AuthorityCallBack {
}
