/*
 * onCreate calls refresh. refresh builds a SeparatedListAdapter with six sections, each an
 * OptionsAdapter over Option objects made afresh from the current user options. Each Option reads
 * its title, value and state from UserOptions when a row is drawn. A tap reaches
 * OptionsAdapter.onItemClick, which calls the Option's onClick only when it is enabled. The option
 * then writes the change to UserOptions and calls refresh, so every row, including ones whose
 * state depends on others, shows the new values.
 */
package com.app.copticreader;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.app.copticreader.tags.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The settings screen: the user options in sections, each row with its title and its current value
 * or check box. A tap toggles an on/off option or opens a choice. The list is rebuilt after each
 * change, so it always shows the options of the current mode (slideshow or scroll).
 */
public class ViewOptionsActivity extends ListActivityBase
{
	/**
	 * Text scaling positions run from 1 to 9, nine choices. The choice index is the position minus
	 * 1.
	 */
	private static final int k_iMinTextScaling = 1;
	private static final int k_iMaxTextScaling = 9;

	/**
	 * Parallel to k_asOrientations: the platform orientation constant and the English label at the
	 * same index are one choice.
	 */
	private static final int[] k_aiOrientations = { ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR };
	private static final String[] k_asOrientations = { "Portrait", "Landscape", "Automatic" };

	/**
	 * One row: its title, the value shown under it and what a tap does.
	 */
	private abstract class Option
	{
		private String m_sTitle;

		public Option(String sTitle)
		{
			m_sTitle = sTitle;
		}

		public String getTitle()
		{
			return m_sTitle;
		}

		public String getValue()
		{
			return "";
		}

		/**
		 * A disabled row is dimmed and a tap on it does nothing.
		 */
		public boolean isEnabled()
		{
			return true;
		}

		public abstract void onClick();
	}

	/**
	 * An on/off option, shown with a check box that a tap toggles.
	 */
	private abstract class CheckOption extends Option
	{
		public CheckOption(String sTitle)
		{
			super(sTitle);
		}

		public abstract boolean isChecked();

		public abstract void setChecked(boolean bChecked);

		@Override
		public void onClick()
		{
			setChecked(!isChecked());
			// Rebuilding the list shows the new check state and any rows it enables or disables.
			refresh();
		}
	}

	/**
	 * A choice of one among several, made in a dialog.
	 */
	private abstract class ChoiceOption extends Option
	{
		public ChoiceOption(String sTitle)
		{
			super(sTitle);
		}

		public abstract String[] getChoices();

		/**
		 * The index of the current choice, -1 when it is none of them.
		 */
		public abstract int getChoice();

		public abstract void setChoice(int iChoice);

		@Override
		public String getValue()
		{
			int iChoice = getChoice();
			// A current value outside the choices shows an empty value.
			return iChoice >= 0 ? getChoices()[iChoice] : "";
		}

		@Override
		public void onClick()
		{
			final ChoiceOption oOption = this;
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(ViewOptionsActivity.this);
			oBuilder.setTitle(getTitle());
			// getChoice of -1 leaves no item checked in the dialog.
			oBuilder.setSingleChoiceItems(getChoices(), getChoice(), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface oDialog, int iWhich)
				{
					oDialog.dismiss();
					// The dialog is closed first, then the option is stored, then the list is
					// rebuilt to show it.
					oOption.setChoice(iWhich);
					refresh();
				}
			});
			// A null listener makes Cancel only close the dialog, leaving the option unchanged.
			oBuilder.setNegativeButton(getStringTable().getStringId("IDS_CANCEL"), null);
			oBuilder.show();
		}
	}

	private class OptionsAdapter extends ListAdapter<Option>
	{
		public OptionsAdapter(List<Option> oOptions)
		{
			super(ViewOptionsActivity.this, getListView(), oOptions);
		}

		@Override
		protected void setListItem(ListItem<Option> oListItem, int iIndex)
		{
			Option oOption = oListItem.getObject();
			oListItem.setText(oOption.getTitle(), oOption.getValue());
			// On/off options get a check box; every other row gets an expander mark.
			if (oOption instanceof CheckOption)
				oListItem.showCheckBox(((CheckOption)oOption).isChecked());
			else
				oListItem.showExpander();
			oListItem.setDimmed(!oOption.isEnabled());
		}

		@Override
		public void onItemClick(AdapterView<?> oParent, View oView, int iPosition, long lId)
		{
			// The row view's tag holds its ListItem, from which the Option is taken. Taps on
			// dimmed rows are ignored here.
			Option oOption = ((ListItem<Option>)oView.getTag()).getObject();
			if (oOption.isEnabled())
				oOption.onClick();
		}
	}

	private static UserOptions getUserOptions()
	{
		return Globals.Instance().getUserOptions();
	}

	private static StringTable getStringTable()
	{
		return Globals.Instance().getStringTable();
	}

	@Override
	public void onCreate(Bundle oSavedInstanceState)
	{
		super.onCreate(oSavedInstanceState);
		refresh();
	}

	/**
	 * Rebuilds the list from the options as they are now, keeping the scroll position.
	 */
	private void refresh()
	{
		ListView oListView = getListView();
		// The first visible position counts header rows, which the new adapter has in the same
		// places, so the list returns to the same spot.
		int iPosition = oListView.getFirstVisiblePosition();

		SeparatedListAdapter oAdapter = new SeparatedListAdapter(this);
		oAdapter.addSection("Display", new OptionsAdapter(getDisplayOptions()));
		oAdapter.addSection("Languages", new OptionsAdapter(getLanguageOptions()));
		oAdapter.addSection("Roles", new OptionsAdapter(getRoleOptions()));
		oAdapter.addSection("Prayers", new OptionsAdapter(getPrayerOptions()));
		oAdapter.addSection("Calendar", new OptionsAdapter(getCalendarOptions()));
		oAdapter.addSection("Advanced", new OptionsAdapter(getAdvancedOptions()));
		setListAdapter(oAdapter);

		oListView.setSelection(iPosition);
	}

	private ArrayList<Option> getDisplayOptions()
	{
		ArrayList<Option> oOptions = new ArrayList<Option>();

		oOptions.add(new ChoiceOption(getStringTable().getString("Text Size"))
		{
			@Override
			public String[] getChoices()
			{
				// Position 5 is 100%, each step is a factor of 1.2, as UserOptions.getTextScalingPct
				// computes it.
				String[] asChoices = new String[k_iMaxTextScaling - k_iMinTextScaling + 1];
				for (int iPos = k_iMinTextScaling; iPos <= k_iMaxTextScaling; ++iPos)
					asChoices[iPos - k_iMinTextScaling] = StringFormatter.getLocaleNumericString((int)Math.round(Math.pow(1.2, iPos - 5) * 100)) + "%";
				return asChoices;
			}

			@Override
			public int getChoice()
			{
				// The stored position 1 to 9 maps to index 0 to 8.
				return getUserOptions().getTextScaling() - k_iMinTextScaling;
			}

			@Override
			public void setChoice(int iChoice)
			{
				getUserOptions().setTextScaling(iChoice + k_iMinTextScaling);
			}
		});

		final ArrayList<String> oThemes = new ArrayList<String>();
		// The theme names are copied once when the list is built, in ThemeManager order, so an
		// index here matches getChoices.
		for (String sTheme : Globals.Instance().getThemeManager().getThemeNames())
			oThemes.add(sTheme);

		oOptions.add(new ChoiceOption(getStringTable().getString("Theme"))
		{
			@Override
			public String[] getChoices()
			{
				String[] asChoices = new String[oThemes.size()];
				for (int iTheme = 0; iTheme < asChoices.length; ++iTheme)
					asChoices[iTheme] = getStringTable().getString(oThemes.get(iTheme));
				return asChoices;
			}

			@Override
			public int getChoice()
			{
				// A theme name the manager does not know gives -1, so no choice is shown.
				return oThemes.indexOf(getUserOptions().getTheme());
			}

			@Override
			public void setChoice(int iChoice)
			{
				getUserOptions().setTheme(oThemes.get(iChoice));
			}

			// Slideshow mode has its own fixed theme.
			@Override
			public boolean isEnabled()
			{
				return !getUserOptions().isSlideShowMode();
			}
		});

		oOptions.add(new CheckOption(getStringTable().getString("Slideshow Mode"))
		{
			@Override
			public boolean isChecked()
			{
				return getUserOptions().isSlideShowMode();
			}

			@Override
			public void setChecked(boolean bChecked)
			{
				getUserOptions().setSlideShowMode(bChecked);
				// Each mode has its own screen orientation.
				ScreenManager.manage(ViewOptionsActivity.this);
			}
		});

		oOptions.add(new ChoiceOption(getStringTable().getString("Screen Orientation"))
		{
			@Override
			public String[] getChoices()
			{
				String[] asChoices = new String[k_asOrientations.length];
				for (int iOrientation = 0; iOrientation < asChoices.length; ++iOrientation)
					asChoices[iOrientation] = getStringTable().getString(k_asOrientations[iOrientation]);
				return asChoices;
			}

			@Override
			public int getChoice()
			{
				int iOrientation = getUserOptions().getScreenLockOrientation();
				for (int iChoice = 0; iChoice < k_aiOrientations.length; ++iChoice)
				{
					if (k_aiOrientations[iChoice] == iOrientation)
						return iChoice;
				}
				// A stored orientation that is none of the three gives no choice.
				return -1;
			}

			@Override
			public void setChoice(int iChoice)
			{
				getUserOptions().setScreenLockOrientation(k_aiOrientations[iChoice]);
				// The new lock is applied to this screen at once.
				ScreenManager.manage(ViewOptionsActivity.this);
			}
		});

		return oOptions;
	}

	private ArrayList<Option> getLanguageOptions()
	{
		ArrayList<Option> oOptions = new ArrayList<Option>();
		for (final Language.Type eLanguage : Globals.Instance().getLanguages().getAll())
		{
			// The language name is upper-cased with Locale.US so the string id does not depend on
			// the device's locale.
			oOptions.add(new CheckOption(getStringTable().getStringId("IDS_LANGUAGE_" + eLanguage.toString().toUpperCase(Locale.US)))
			{
				@Override
				public boolean isChecked()
				{
					return getUserOptions().isLanguageVisible(eLanguage);
				}

				@Override
				public void setChecked(boolean bChecked)
				{
					getUserOptions().setLanguageVisible(eLanguage, bChecked);
				}
			});
		}
		return oOptions;
	}

	private ArrayList<Option> getRoleOptions()
	{
		ArrayList<Option> oOptions = new ArrayList<Option>();
		for (final String sRole : Globals.Instance().getRoles().getAll())
		{
			// The role title is taken in the application language when the list is built; refresh
			// rebuilds it after any change.
			oOptions.add(new CheckOption(Globals.Instance().getRoles().getText(sRole, getUserOptions().getApplicationLanguage()))
			{
				@Override
				public boolean isChecked()
				{
					return getUserOptions().isRoleVisible(sRole);
				}

				@Override
				public void setChecked(boolean bChecked)
				{
					getUserOptions().setRoleVisible(sRole, bChecked);
				}
			});
		}
		return oOptions;
	}

	private ArrayList<Option> getPrayerOptions()
	{
		ArrayList<Option> oOptions = new ArrayList<Option>();

		oOptions.add(new CheckOption(getStringTable().getString("Comments"))
		{
			@Override
			public boolean isChecked()
			{
				return getUserOptions().isDisplayComments();
			}

			@Override
			public void setChecked(boolean bChecked)
			{
				getUserOptions().setDisplayComments(bChecked);
			}
		});

		oOptions.add(new CheckOption(getStringTable().getString("Silent Prayers"))
		{
			@Override
			public boolean isChecked()
			{
				return getUserOptions().isDisplaySilentPrayers();
			}

			@Override
			public void setChecked(boolean bChecked)
			{
				getUserOptions().setDisplaySilentPrayers(bChecked);
			}
		});

		oOptions.add(new CheckOption(getStringTable().getString("Non-Customary Prayers"))
		{
			@Override
			public boolean isChecked()
			{
				return getUserOptions().isDisplayNonCustomaryPrayers();
			}

			@Override
			public void setChecked(boolean bChecked)
			{
				getUserOptions().setDisplayNonCustomaryPrayers(bChecked);
			}
		});

		return oOptions;
	}

	private ArrayList<Option> getCalendarOptions()
	{
		ArrayList<Option> oOptions = new ArrayList<Option>();

		oOptions.add(new Option(getStringTable().getString("Day Transition Time"))
		{
			@Override
			public String getValue()
			{
				int iMinute = getUserOptions().getDayTransitionMinute();
				// Hour and minute are each shown in the application's digits. Only the minute gets
				// a leading zero, e.g. 6:05 rather than 6:5; the hour is not padded.
				return StringFormatter.getLocaleNumericString(getUserOptions().getDayTransitionHour()) + ":" +
						(iMinute < 10 ? StringFormatter.getLocaleNumericString(0) : "") + StringFormatter.getLocaleNumericString(iMinute);
			}

			@Override
			public void onClick()
			{
				new TimePickerDialog(ViewOptionsActivity.this, new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker oView, int iHour, int iMinute)
					{
						// Both parts are stored before the evaluator updates, so it sees the whole
						// new time.
						getUserOptions().setDayTransitionHour(iHour);
						getUserOptions().setDayTransitionMinute(iMinute);
						// The day the season is reckoned from may have moved.
						Globals.Instance().getSeasonEvaluator().update(true);
						refresh();
					}
				}, getUserOptions().getDayTransitionHour(), getUserOptions().getDayTransitionMinute(), true).show();
			}
		});

		oOptions.add(new Option(getStringTable().getStringId("IDS_COMMEMORATIONS"))
		{
			@Override
			public void onClick()
			{
				// Commemorations are chosen on their own screen. This row has no value and no
				// check box.
				startActivity(new Intent(ViewOptionsActivity.this, CommemorationActivity.class));
			}
		});

		return oOptions;
	}

	private ArrayList<Option> getAdvancedOptions()
	{
		ArrayList<Option> oOptions = new ArrayList<Option>();

		oOptions.add(new CheckOption(getStringTable().getString("Debug Logging"))
		{
			@Override
			public boolean isChecked()
			{
				return getUserOptions().isDebugLoggingEnabled();
			}

			@Override
			public void setChecked(boolean bChecked)
			{
				// SdCard.log reads this option on each call, so logging starts or stops with the
				// next line.
				getUserOptions().setDebugLoggingEnabled(bChecked);
			}
		});

		return oOptions;
	}
}
