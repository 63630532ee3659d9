package com.app.copticreader;

// STUB: to be written (the settings).
public class ViewOptionsActivity extends ListActivityBase
{
}
