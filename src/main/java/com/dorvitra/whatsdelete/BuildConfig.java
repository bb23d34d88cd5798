package com.dorvitra.whatsdelete;

public final class BuildConfig {
}
