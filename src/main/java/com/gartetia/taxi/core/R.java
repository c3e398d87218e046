package com.gartetia.taxi.core;

/**
 * TaxiCore相关资源代码资源代码结构<br>
 */
public final class R {
	public static final class string {
		/**
		 * This symbol should be unique. The value should not be changed.
		 */
		public static final int core_app_name = 0x7f0b0045;

		private string() {
		}
	}

	public static final class style {
		/**
		 * This symbol should be unique. The value should not be changed.
		 */
		public static final int AppBaseTheme = 0x7f0c0005;
		/**
		 * This symbol should be unique. The value should not be changed.
		 */
		public static final int AppTheme = 0x7f0c0006;

		private style() {
		}
	}

	private R() {
	}
}
