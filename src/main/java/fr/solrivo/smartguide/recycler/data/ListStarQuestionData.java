/*
 * Holds a like or unlike question entry: a mode code, a title, the like and unlike labels and a
 * full-span flag.
 */
package fr.solrivo.smartguide.recycler.data;

public class ListStarQuestionData extends ListBaseData
{
    public static final int QUESTION_GO_TO_PLAYSTORE = 23;
    public static final int QUESTION_GO_TO_FEEDBACK = 24;
    public static final int QUESTION_NICE_VISIT = 25;

    /**
     * value starts at 0, which matches neither VALUE_LIKE (1) nor VALUE_UNLIKE (2); the
     * constructor leaves it there.
     */
    public int value = 0;

    public int VALUE_LIKE = 1;
    public int VALUE_UNLIKE = 2;

    public int mode;
    public String title;
    public String like;
    public String unlike;
    public boolean fullSpan;

    public ListStarQuestionData(int mode, String title, String like, String unlike, boolean fullSpan )
    {
        this.title = title;
        this.like = like;
        this.unlike = unlike;
        this.mode = mode;
        this.fullSpan = fullSpan;
    }
}
