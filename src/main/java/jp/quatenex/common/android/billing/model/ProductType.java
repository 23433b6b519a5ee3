/*
 * Product kinds whose toString gives the strings inapp and subs.
 */
package jp.quatenex.common.android.billing.model;

public enum ProductType {
	INAPP {
		@Override
		public String toString() {
			return "inapp";
		}
	},
	SUBSCRIPTION {
		@Override
		public String toString() {
			return "subs";
		}
	}
}
