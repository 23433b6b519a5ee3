/*
 * Marker interface with no methods; implementers share only this type.
 */
package jp.quatenex.common.android.billing;

public interface ActionListener {

}
