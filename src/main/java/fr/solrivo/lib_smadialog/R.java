package fr.solrivo.lib_smadialog;

public final class R {
	public static final class string {
		public static final int app_name = 2131099953;
	}

	public static final class layout {
		public static final int dialog_material_design_2_button = 2130968630;
	}

	public static final class id {
		public static final int button_cancel = 2131493038;
		public static final int button_ok = 2131493039;
		public static final int description = 2131493037;
		public static final int title = 2131492947;
	}
}
