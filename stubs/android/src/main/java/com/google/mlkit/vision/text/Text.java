// Stand-in for ML Kit's Text (the recognition result): the text read and its blocks of lines.
package com.google.mlkit.vision.text;

import java.util.List;

public class Text {
    private final String text;
    private final List<TextBlock> textBlocks;

    Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = textBlocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * Here blocks give only their lines, and lines give only their text; ML Kit's blocks and lines
     * also carry bounding boxes, corner points and more.
     */
    public interface TextBlock {
        List<Line> getLines();
    }

    public interface Line {
        String getText();
    }
}
