package com.solrovo.duang;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
