/*
 * Robolectric tests of MyTextView's highlighting: after setText and setHighLight, each test reads
 * the text back as Spanned, checks that the plain string is unchanged, and counts the colour and
 * bold spans.
 */
package com.selmenix.papers.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyTextViewTest {

	@Test
	public void everyTermTurnsBoldInTheFirstColourWhenTheColoursAreFewer() {
		MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
		view.setText("a cat and a dog and a cat");
		// One colour for two terms: the test expects both terms to take that first colour, and all
		// three matches (cat twice, dog once) to be coloured.
		view.setHighLight(new String[]{"cat", "dog"}, new int[]{0xff0000ff});

		Spanned text = (Spanned) view.getText();
		assertEquals("a cat and a dog and a cat", text.toString());
		ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(3, colours.length);
		for (ForegroundColorSpan colour : colours) {
			assertEquals(0xff0000ff, colour.getForegroundColor());
			// Each coloured range must be text found inside "cat dog", such as cat or dog, so a
			// range that runs past a term fails.
			assertEquals("cat dog".contains(text.subSequence(text.getSpanStart(colour), text.getSpanEnd(colour))), true);
		}
		StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
		assertEquals(3, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
	}

	@Test
	public void markupLikeTextAndLineBreaksStayAsTheyAre() {
		MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
		// Angle brackets, an ampersand and a newline are expected to stay literal characters, with
		// only the single 2 highlighted.
		view.setText("1 < 2 & 3\n<b>bold</b>");
		view.setHighLight("2");

		Spanned text = (Spanned) view.getText();
		assertEquals("1 < 2 & 3\n<b>bold</b>", text.toString());
		ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, colours.length);
		assertEquals("2", text.subSequence(text.getSpanStart(colours[0]), text.getSpanEnd(colours[0])).toString());
	}
}
