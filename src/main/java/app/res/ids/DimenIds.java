package app.res.ids;

import com.braladex.polyglotfull.R;

/**
 * Resource id constants of the app's generated resource table.
 */
public final class DimenIds {
    public static final int inputPadding = R.dimen.input_padding;
    public static final int inputPaddingWithIcon = R.dimen.input_padding_with_icon;
    public static final int statisticCellSize = R.dimen.statistic_cell_size;
    public static final int statisticSpacing = R.dimen.statistic_spacing;
}
