package fr.solrivo.lib_sma_packagemanager;

public final class R {
	public static final class string {
		public static final int app_name = 2131099953;
	}
}
