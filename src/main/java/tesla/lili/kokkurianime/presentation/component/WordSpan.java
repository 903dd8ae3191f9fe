package tesla.lili.kokkurianime.presentation.component;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import tesla.lili.kokkurianime.presentation.screen.clicklisteners.WordClickListener;

/**
 * Makes one word of a text clickable and reports that word to the listener.
 */
public class WordSpan extends ClickableSpan {
    private String thisWord;
    private WordClickListener wordClickListener;
    private boolean highlited;
    private TextPaint textpaint;

    public WordSpan(String word, WordClickListener wordClickListener) {
        this.thisWord = word;
        this.wordClickListener = wordClickListener;
    }

    @Override
    public void onClick(View widget) {
        // The listener runs before the span asks for a redraw.
        wordClickListener.onWordClicked(thisWord);
        changeSpanBgColor(widget);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // The first TextPaint seen is kept so changeSpanBgColor can reapply the draw state without
        // being handed a paint. A clicked word is drawn on the highlight colour.
        if (textpaint == null) textpaint = tp;
        if (highlited) tp.bgColor = Color.parseColor("#744f57");
        // Removes the underline that ClickableSpan draws by default.
        tp.setUnderlineText(false);
    }

    public void changeSpanBgColor(View widget) {
        highlited = true;
        updateDrawState(textpaint);
        // Forces the widget to redraw so the changed state shows.
        widget.invalidate();
    }
}
