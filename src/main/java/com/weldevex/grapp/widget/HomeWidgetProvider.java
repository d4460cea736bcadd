package com.weldevex.grapp.widget;

import app.widget.ImagerWidgetProvider;

/** The home-screen widget's provider, named in the manifest. */
public final class HomeWidgetProvider extends ImagerWidgetProvider {
}
