package shared.tools.core;

import com.braladex.polyglotfull.R;

/**
 * The RatingView styleable: its attribute array and the index of each attribute in it.
 */
public final class RatingStyleable {
    public static final int[] attrs = R.styleable.RatingView;
    public static final int maxRating = R.styleable.RatingView_rv_maxRating;
    public static final int strokeWidth = R.styleable.RatingView_rv_strokeWidth;
    public static final int textSize = R.styleable.RatingView_rv_textSize;
    public static final int backgroundColor = R.styleable.RatingView_rv_backgroundColor;
    public static final int progressColor = R.styleable.RatingView_rv_progressColor;
}
