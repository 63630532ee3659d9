package com.app.copticreader;

// STUB: to be written (the calendar).
public class OccasionListActivity extends ListActivityBase
{
}
