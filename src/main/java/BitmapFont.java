import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

    static {
        "\u010d\u010c\u017e\u017d\u016f\u016e\u0159\u0158\u00e9\u00c9\u00e0\u00c0\u00f3\u00d3\u00e7\u00c7\u00e3\u00c3\u00e1\u00c1\u00fa\u00da\u00ed\u00cd\u00f1\u00d1\u00e2\u00c2\u00ea\u00ca\u00ee\u00ce\u00f4\u00d4\u00fb\u00db\u00f6\u00d6\u00e8\u00c8\u00f2\u00d2\u00fc\u00dc\u00e4\u00c4\u00f5\u00d5\u00f9\u00d9\u00ec\u00cc"
                .toCharArray();
    }

    private int baseline;
    private int lineHeight;
    private int spacing;
    private int margin;
    private boolean outlined;
    private Font font;
    private int color;

    private int charCount;
    private ImageSheet glyphSheet;
    private int[] charCodes;
    private int[] charIndex;
    private short[] glyphX;
    private short[] glyphY;
    private byte[] glyphWidth;
    private byte[] glyphHeight;
    private byte[] glyphLeft;
    private byte[] glyphTop;
    private byte[] glyphAdvance;
    private byte[] extraCodes;
    private byte[] extraAdvance;

    public BitmapFont(long fontSpec) {

        // All top 24 bits set: system font packed into the low 40 bits; otherwise two resource ids
        if ( (fontSpec & 0xFFFFFF0000000000L) == 0xFFFFFF0000000000L ) {
            Font fontObj = Font.getFont( (int) (fontSpec & 96L),
                    (int) (fontSpec & 7L),
                    (int) (fontSpec & 24L) );
            int color = (int) ((fontSpec & 0xFFFFFF0000L) >> 16);
            int margin = (int) ((fontSpec & 61440L) >> 12);
            int spacing = (int) ((fontSpec & 3840L) >> 8);
            boolean outlined = (fontSpec & 128L) != 0;

            this.font = fontObj;
            this.color = color;
            this.margin = margin;
            this.outlined = outlined;

            this.lineHeight = fontObj.getHeight() + spacing + margin;
            this.baseline = fontObj.getBaselinePosition() + margin;

            fontObj.charWidth( 'W' );
        } else {
            loadFont( (int) (fontSpec >>> 32), (int) fontSpec );
        }
    }

    private void loadFont(int imageResId, int textResId) {
        try {
            byte[] imageData = ImageLoader.loadImageBytes( imageResId );
            this.glyphSheet = new ImageSheet( imageData );

            DataInputStream in = new DataInputStream( Localisation.openStream( textResId ) );

            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();

            this.baseline = in.readUnsignedByte();
            this.lineHeight = in.readUnsignedByte();
            this.spacing = in.readByte();
            in.readByte();

            int glyphCount = in.readUnsignedShort();
            int extraCount = in.readUnsignedShort();
            this.charCount = glyphCount + extraCount;

            this.charCodes = new int[charCount];
            this.charIndex = new int[charCount];
            this.glyphX = new short[glyphCount];
            this.glyphY = new short[glyphCount];
            this.glyphWidth = new byte[glyphCount];
            this.glyphHeight = new byte[glyphCount];
            this.glyphLeft = new byte[glyphCount];
            this.glyphTop = new byte[glyphCount];
            this.glyphAdvance = new byte[glyphCount];
            this.extraCodes = new byte[extraCount];
            this.extraAdvance = new byte[extraCount];

            char[] mainCodes = in.readUTF().toCharArray();
            for ( int i = 0; i < glyphCount; i++ ) {
                this.glyphX[i] = in.readShort();
                this.glyphY[i] = in.readShort();
                this.glyphWidth[i] = in.readByte();
                this.glyphHeight[i] = in.readByte();
                this.glyphLeft[i] = in.readByte();
                this.glyphTop[i] = in.readByte();
                this.glyphAdvance[i] = in.readByte();
                in.readByte();
            }

            char[] extraCodesArr = in.readUTF().toCharArray();
            for ( int i = 0; i < extraCount; i++ ) {
                this.extraCodes[i] = in.readByte();
                this.extraAdvance[i] = in.readByte();
            }

            in.close();

            // Merge both sorted code lists; positive index = glyph, negative = advance-only entry
            int mainIdx = 0;
            int extraIdx = 0;
            int idx = 0;
            while ( idx < charCount ) {
                if ( extraIdx == extraCount ||
                        (mainIdx < glyphCount && mainCodes[mainIdx] < extraCodesArr[extraIdx]) ) {
                    this.charIndex[idx] = mainIdx + 1;
                    this.charCodes[idx++] = mainCodes[mainIdx++];
                } else {
                    this.charIndex[idx] = -extraIdx - 1;
                    this.charCodes[idx++] = extraCodesArr[extraIdx++];
                }
            }
        } catch ( Exception e ) {
        }
    }

    private int lookupIndex(char ch) {
        int idx = RandomUtil.binarySearch( charCodes, ch, -1, charCount - 1 );
        return idx >= 0 ? charIndex[idx] : 0;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    public final int stringWidth(String s) {
        int length = s.length();
        if ( font != null ) {
            return font.substringWidth( s, 0, length );
        }

        int totalWidth = 0;
        if ( s != null ) {
            for ( int i = 0; i < length; i++ ) {
                totalWidth += charWidth( s.charAt( i ) );
            }
        }

        return totalWidth;
    }

    public final int charWidth(char ch) {
        if ( font != null ) {
            return font.charWidth( ch );
        } else {
            switch ( ch ) {
                case 1:
                    return 0;
                case 2:
                    return 1;
                default:
                    break;
            }

            int width = 0;
            int idx = lookupIndex( ch );
            if ( idx > 0 ) {
                width = glyphAdvance[idx - 1] + spacing;
            } else if ( idx < 0 ) {
                width = extraAdvance[-1 - idx];
            }

            return width;
        }
    }

    private int charsWidth(char[] chars, int offset, int len) {
        int totalWidth = 0;
        int end = offset + len;
        for ( int i = offset; i < end; i++ ) {
            totalWidth += charWidth( chars[i] );
        }

        return totalWidth;
    }

    public final void drawString(Graphics g, String s, int x, int y, int anchor) {
        drawChars( g, s.toCharArray(), 0, s.length(), x, y, g.getClipX(), g.getClipY(), g.getClipWidth(),
                g.getClipHeight(), anchor );
    }

    public final void drawChars(Graphics g, char[] chars, int x, int y, int anchor) {
        drawChars( g, chars, 0, chars.length, x, y, g.getClipX(), g.getClipY(), g.getClipWidth(),
                g.getClipHeight(), anchor );
    }

    public final void drawChars(Graphics g, char[] chars, int offset, int len, int x, int y, int clipX, int clipY,
            int clipWidth, int clipHeight, int anchor) {
        Renderer.saveClip( g );
        try {
            y += margin;
            if ( font != null ) {
                int totalWidth = charsWidth( chars, offset, len );
                if ( (anchor & 1) > 0 ) {
                    x -= totalWidth >> 1;
                } else if ( (anchor & 8) > 0 ) {
                    x -= totalWidth;
                }

                if ( (anchor & 32) > 0 ) {
                    y -= lineHeight;
                }
                if ( (anchor & 64) > 0 ) {
                    y -= baseline;
                } else if ( (anchor & 2) > 0 ) {
                    y -= lineHeight >> 1;
                }

                g.setFont( font );
                if ( outlined ) {
                    int oldColor = g.getColor();
                    g.setColor( 0 );
                    g.drawChars( chars, offset, len, x + 1, y + 1, 20 );
                    g.setColor( oldColor );
                } else if ( color != 16777214 ) {
                    g.setColor( color );
                }

                g.drawChars( chars, offset, len, x, y, 20 );
            } else {
                int totalWidth = charsWidth( chars, offset, len );
                // Text wider than the clip scrolls horizontally while its item is active
                if ( totalWidth > clipWidth && Dialog.currentLine == Dialog.selectedIndex ) {
                    Dialog.scrollDelta = Dialog.scrollDelta + 1;
                    if ( Dialog.scrollDelta == totalWidth ) {
                        Dialog.scrollDelta = -totalWidth;
                    }

                    x -= Dialog.scrollDelta;
                }

                if ( (anchor & 1) != 0 ) {
                    x -= totalWidth >> 1;
                } else if ( (anchor & 8) != 0 ) {
                    x -= totalWidth;
                }

                if ( (anchor & 32) != 0 ) {
                    y -= lineHeight;
                } else if ( (anchor & 64) != 0 ) {
                    y -= baseline;
                } else if ( (anchor & 2) > 0 ) {
                    y -= lineHeight >> 1;
                }

                int end = offset + len;
                for ( int i = offset; i < end; i++ ) {
                    if ( chars[i] == 1 ) {
                        continue;
                    }

                    if ( chars[i] == 2 ) {
                        x += 1;
                        continue;
                    }

                    int idx = lookupIndex( chars[i] );
                    if ( idx > 0 ) {
                        idx--;
                        byte width = glyphWidth[idx];
                        byte height = glyphHeight[idx];
                        byte left = glyphLeft[idx];
                        byte top = glyphTop[idx];
                        byte advance = glyphAdvance[idx];
                        int drawX = x + left;
                        int drawY = y + top;
                        int clipLeft = Math.max( drawX, clipX );
                        int clipTop = Math.max( drawY, clipY );
                        int clipRight = clipWidth < 0 ? drawX + width : Math.min( drawX + width, clipX + clipWidth );
                        int clipBottom = clipHeight < 0 ? drawY + height
                                : Math.min( drawY + height, clipY + clipHeight );
                        int clippedWidth = clipRight - clipLeft;
                        int clippedHeight = clipBottom - clipTop;
                        if ( clippedWidth > 0 && clippedHeight > 0 ) {
                            g.setClip( clipLeft, clipTop, clippedWidth, clippedHeight );
                            glyphSheet.draw( g, x + left - glyphX[idx], y + top - glyphY[idx] );
                        }

                        x += advance + spacing;
                    } else if ( idx < 0 ) {
                        x += extraAdvance[-1 - idx];
                    }
                }
            }
        } catch ( Exception e ) {
        }
        Renderer.restoreClip( g );
    }

    public final char[][] wrapText(String s, int maxWidth) {
        int lineWidth = 0;
        int lineStart = 0;
        int wordStart = 0;
        int len = s.length();
        StringBuffer starts = new StringBuffer( 200 );
        StringBuffer lengths = new StringBuffer( 200 );
        StringBuffer widths = new StringBuffer( 200 );
        char[] chars = s.toCharArray();
        int i = 0;
        while ( i < len ) {
            char ch = chars[i];
            switch ( ch ) {
                case '\u0003':
                case '\u000b':
                case '\f':
                    if ( lineWidth == 0 ) {
                        i++;
                        continue;
                    }
                case ' ':
                    wordStart = i;
                    break;
                case '\n':
                    starts.append( (char) lineStart );
                    lengths.append( (char) (i - lineStart) );
                    widths.append( (char) lineWidth );
                    lineWidth = 0;
                    i++;
                    wordStart = i;
                    lineStart = i;
                    continue;
            }

            int prevWidth = lineWidth;
            lineWidth += charWidth( ch );
            if ( lineWidth >= maxWidth ) {
                starts.append( (char) lineStart );
                widths.append( (char) prevWidth );
                if ( lineStart == wordStart ) {
                    lengths.append( (char) (i - lineStart) );
                    wordStart = i;
                    lineWidth = charWidth( ch );
                } else {
                    lengths.append( (char) (wordStart - lineStart) );
                    if ( chars[wordStart] == ' ' ) {
                        wordStart++;
                    }

                    lineWidth = charsWidth( chars, wordStart, i + 1 - wordStart );
                }

                lineStart = wordStart;
            }

            i++;
        }

        if ( len - lineStart > 0 ) {
            starts.append( (char) lineStart );
            lengths.append( (char) (len - lineStart) );
            widths.append( (char) charsWidth( chars, lineStart, len - lineStart ) );
        }

        char[] startChars = starts.toString().toCharArray();
        char[] lengthChars = lengths.toString().toCharArray();
        char[] widthChars = widths.toString().toCharArray();
        char[][] wrapped = new char[4][];
        wrapped[0] = chars;
        wrapped[1] = startChars;
        wrapped[2] = lengthChars;
        wrapped[3] = widthChars;
        return wrapped;
    }

}
