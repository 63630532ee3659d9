/*
 * Renders a comment tag as a row of its own through Tag's render, in italic comment colours at a
 * smaller size. It shows only when the user displays comments or the season evaluator forces them
 * visible.
 */
package com.app.copticreader.tags;

import java.util.HashMap;

/**
 * A comment on the service (what is done, by whom): shown when comments are displayed or the
 * document forces them visible.
 */
public class Comment extends Tag
{
	// Tag name.
	public static final String NAME = "Comment";

	// Font size of comments, in dp before the text scaling.
	private static final int k_iFontSize = 15;

	public Comment( HashMap<String,String> p_cAttributes )
	{
		super( p_cAttributes );
	}

	@Override
	protected boolean isVisible()
	{
		// Tag's season and silence checks come first, so a comment that is out of season stays
		// hidden even when comments are forced.
		if ( !super.isVisible() )
			return false;

		return getUserOptions().isDisplayComments() || getSeasonEvaluator().isForceCommentsVisible();
	}

	@Override
	protected void doAddTextStyle( StringBuilder p_sbStyle )
	{
		// The theme picks the comment colours by silence, and italic is appended after them.
		p_sbStyle.append( getTheme().getComment( isSilent() ) + "font-style:italic;" );
	}

	@Override
	protected int getFontSize()
	{
		return k_iFontSize;
	}

	@Override
	protected boolean emitsHtml()
	{
		return true;
	}
}
