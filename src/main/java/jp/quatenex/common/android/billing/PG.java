/*
 * Lists payment gateways, each with a string code (ALIPAY prints as AL) and a mutable plugin slot.
 * Enum constants are singletons, so every caller shares that slot.
 */
package jp.quatenex.common.android.billing;

import jp.quatenex.common.android.billing.control.BillingManagerPlugin;

public enum PG {
	GOOGLE {
		@Override
		public String toString() {
			return "GOOGLE";
		}
	},
	
	AU {
		@Override
		public String toString() {
			return "AU";
		}
	},
	
	ALIPAY {
		@Override
		public String toString() {
			return "AL";
		}
	},
	
	SOFTBANK {
		@Override
		public String toString() {
			return "SOFTBANK";
		}
	};
	
	// default is GOOGLE
	public static final PG DEFAULT = GOOGLE;
	
	private BillingManagerPlugin mPlugin;

	public BillingManagerPlugin getPlugin() {
		return mPlugin;
	}

	/**
	 * Rejects null; getPlugin returns null until a plugin has been set.
	 */
	public void setPlugin(BillingManagerPlugin plugin) {
		if (plugin == null)
			throw new NullPointerException("plugin shouldn't be null");
		mPlugin = plugin;
	}
}
