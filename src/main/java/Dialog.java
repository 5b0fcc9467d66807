import javax.microedition.lcdui.Graphics;

public final class Dialog {
   public static BitmapFont font;
   private static ImageSheet header;
   private static Object[] items;
   public static int[] indices;
   private static int[] numbers;
   private static int delay;
   public static int mode;
   public static int progress;
   private static int elapsedTicks;
   private static char[] title;
   private static char[] subtitle;
   private static int viewX;
   private static int viewY;
   private static int viewWidth;
   private static int viewHeight;
   private static int layoutFlags;
   public static boolean ready;
   private static int[] pairBuffer = new int[2];
   public static int selectedIndex;
   private static char[][] wrappedText;
   private static int lineCount;
   private static int visibleLines;
   private static int pageIndex;
   private static int contentHeight;
   private static int scrollOffset;
   private static int repeatTimer;
   public static boolean drawEnabled = true;
   private static boolean firstInit = true;
   private static int alignMode = 1;
   public static boolean cursorEnabled = true;

   private static ImageSheet trackFill;
   private static ImageSheet trackStart;
   private static ImageSheet trackEnd;
   private static int itemHeight = 0;
   private static long timeNow = 0L;
   private static long lastTime = 0L;
   private static long timeDelta = 0L;
   public static boolean firstKey = true;
   public static int focusedIndex = -1;
   public static boolean invalidSelection = false;
   private static int itemX;
   public static int scrollDelta;
   public static int currentLine;

   public static ImageSheet progressStart;
   public static ImageSheet progressFill;
   public static ImageSheet arrow;
   public static ImageSheet softLeft;
   public static ImageSheet softFill;
   public static ImageSheet softRight;
   public static ImageSheet pageStart;
   public static ImageSheet pageEnd;
   public static ImageSheet pageFill;
   public static int lineHeight;

   private static int fillWidth;
   private static boolean largeLayout = false;
   private static boolean gridLayout = false;
   public static boolean compactHint = false;
   private static boolean hasProgress = false;
   private static int topY = 60;
   private static int leftX;
   private static int markerY = 0;
   private static int cursorRow;
   private static int progressStep = -1;
   private static int progressFrame = -1;
   private static String caption;
   private static boolean scrollable = false;

   public static void setMode(int newMode) {
      ready = false;
      mode = newMode;
      if(firstInit) {
         viewX = 0;
         viewY = 0;
         viewWidth = GameMain.screenWidth;
         viewHeight = GameMain.screenHeight;
         layoutFlags = 0;
      } else {
         firstInit = true;
      }

      header = null;
      items = null;
      wrappedText = null;
      progress = 0;
      setTitles((String)null, (String)null);
      if(trackFill == null) {
         itemHeight = (trackFill = new ImageSheet(ImageLoader.loadImageBytes(33554832))).getHeight();
         (trackStart = new ImageSheet(ImageLoader.loadImageBytes(33554762))).setOrigin((int[])null, 2);
         (trackEnd = new ImageSheet(ImageLoader.loadImageBytes(33554774))).setOrigin((int[])null, 2);
      }

      // read again each time: the language may have been chosen since
      caption = Localisation.getText(570360396);

   }

   public static void setItems(String[] texts, int flags, String titleText, String subtitleText) {
      setMode(1);
      String[] textArray = texts;
      int limit = Math.min(texts.length, 32);
      int matchCount = 0;

      int count;
      int mask;
      for(count = 0; count < limit; ++count) {
         mask = SelectionMasks.masks[count];
         if((flags & mask) == mask) {
            ++matchCount;
         }
      }

      Object[] items = new Object[matchCount];
      int[] indices = new int[matchCount];
      int next = 0;

      for(count = 0; count < limit; ++count) {
         mask = SelectionMasks.masks[count];
         if((flags & mask) == mask) {
            items[next] = textArray[count];
            indices[next++] = count;
         }
      }

      Object[] pair;
      Dialog.items = (Object[])(pair = new Object[]{items, indices})[0];
      Dialog.indices = (int[])pair[1];
      selectedIndex = 0;
      setTitles(titleText, subtitleText);
      refresh();
   }

   private static void setTitles(String titleText, String subtitleText) {
      title = null;
      subtitle = null;
      if(titleText != null) {
         title = titleText.toCharArray();
      }

      if(subtitleText != null) {
         subtitle = subtitleText.toCharArray();
      }

   }

   public static void setText(String text) {
      setMode(2);
      items = new String[]{text};
      setTitles((String)null, (String)null);
      refresh();
   }

   public static void showProgress() {
      setMode(3);
      delay = 0;
      refresh();
      progressStep = -1;
   }

   public static void showTicker(ImageSheet ticker) {
      setMode(4);
      header = ticker;
      delay = 3000;
      refresh();
   }

   public static void setItemsWithIndices(String[] texts, int[] indexList) {
      setMode(5);
      items = texts;
      numbers = indexList;
      setTitles((String)null, (String)null);
      refresh();
   }

   private static void refresh() {
      String text = null;
      switch(mode) {
      case 1:
         StringBuffer buffer = new StringBuffer(200);
         int i;
         if(alignMode == 0) {
            for(i = 0; i < items.length; ++i) {
               buffer.append(items[i]).append('\n');
            }
         } else if(alignMode == 1) {
            for(i = 0; i < items.length; ++i) {
               buffer.append('\u000b').append(items[i]).append('\n');
            }
         }

         text = buffer.toString();
         break;
      case 2:
         text = (String)items[0];
         break;
      case 3:
         updateViewport(viewWidth, viewHeight);
         break;
      case 4:
         updateViewport(header.getWidth(), header.getHeight());
         break;
      case 5:
         text = formatList();
      }

      if(text != null) {
         layoutText(text);
      }

      ready = true;
   }

   private static String formatList() {
      int spaceWidth = font.charWidth(' ');
      StringBuffer buffer = new StringBuffer(200);
      String[] numberLabels = new String[numbers.length];
      int labelWidth = 0;

      int i;
      for(i = 0; i < numbers.length; ++i) {
         numberLabels[i] = String.valueOf(i + 1);
         labelWidth = Math.max(labelWidth, font.stringWidth(numberLabels[i]));
      }

      int prefixWidth = labelWidth + font.stringWidth(". ");

      for(int row = 0; row < numbers.length; ++row) {
         String value = String.valueOf(numbers[row]);
         int gap = viewWidth - 1 - prefixWidth - font.stringWidth((String)items[row]) - font.stringWidth(value);
         int pad = labelWidth - font.stringWidth(numberLabels[row]);

         // '\u0002' fills the space left over that is narrower than a blank
         while(--pad >= 0) {
            buffer.append('\u0002');
         }

         buffer.append(numberLabels[row]).append(". ").append(items[row]);
         pad = gap / spaceWidth;
         int remainder = gap - pad * spaceWidth;

         while(--pad >= 0) {
            buffer.append(' ');
         }

         while(--remainder >= 0) {
            buffer.append('\u0002');
         }

         buffer.append(value).append('\n');
      }

      return buffer.toString();
   }

   private static void layoutText(String text) {
      if(text != null) {
         pageIndex = 0;
         lineCount = (wrappedText = font.wrapText(text, viewWidth))[1].length;
         int width = 0;
         if(gridLayout) {
            int height;
            if(largeLayout) {
               int rows = viewHeight / lineHeight;
               visibleLines = Math.min(lineCount, rows);
               contentHeight = lineCount * lineHeight;
               scrollOffset = 0;
               if(rows > visibleLines) {
                  topY = 60 + ((rows - visibleLines) * lineHeight >> 1);
               } else {
                  topY = 60;
               }

               height = visibleLines * lineHeight;
               if((layoutFlags & 64) != 0) {
                  for(int i = 0; i < wrappedText[3].length; ++i) {
                     width = Math.max(wrappedText[3][i], width);
                  }
               } else {
                  width = viewWidth;
               }
            } else {
               int rows = viewHeight / itemHeight;
               visibleLines = Math.min(lineCount, rows);
               contentHeight = lineCount * itemHeight;
               scrollOffset = 0;
               if(rows > visibleLines) {
                  topY = viewY + (rows - visibleLines) * itemHeight >> 1;
               }

               height = visibleLines * itemHeight;
               if((layoutFlags & 64) != 0) {
                  for(int i = 0; i < wrappedText[3].length; ++i) {
                     width = Math.max(wrappedText[3][i], width);
                  }
               } else {
                  width = viewWidth;
               }

               if(pageFill != null) {
                  fillWidth = pageFill.getWidth();
                  leftX = GameMain.screenWidth - pageFill.getWidth() >> 1;
               }

               markerY = topY - (125 - visibleLines * itemHeight >> 1) + 8;
               cursorRow = markerY - 30;
            }

            updateViewport(width, height);
         } else {
            visibleLines = Math.min(lineCount, viewHeight / font.getLineHeight());
            contentHeight = lineCount * font.getLineHeight();
            scrollOffset = 0;
            if((((layoutFlags & 64) != 0 ? 1 : 0) & (GameController.screenState != 3?1:0)) != 0) {
               for(int i = 0; i < wrappedText[3].length; ++i) {
                  width = Math.max(wrappedText[3][i], width);
               }
            } else {
               width = viewWidth;
            }

            updateViewport(width, visibleLines * font.getLineHeight());
         }

      }
   }

   public static void selectItem(int index) {
      if(mode == 1) {
         selectedIndex = (index + items.length) % items.length;
         scrollDelta = 0;
         if(contentHeight > viewHeight) {
            int rowHeight = font.getLineHeight();
            if(gridLayout) {
               if(largeLayout) {
                  rowHeight = lineHeight;
               } else {
                  rowHeight = itemHeight;
               }
            }

            int partial = scrollOffset % rowHeight;
            int firstRow = scrollOffset / rowHeight + (partial > 0?1:0);
            int lastRow = firstRow + (visibleLines - ((rowHeight - partial) % rowHeight > viewHeight % rowHeight?2:1));
            if(selectedIndex < firstRow) {
               scrollOffset = selectedIndex * rowHeight;
               return;
            }

            if(selectedIndex > lastRow) {
               if(largeLayout) {
                  scrollOffset = (selectedIndex + 1) * rowHeight - visibleLines * rowHeight;
                  return;
               }

               scrollOffset = (selectedIndex + 1) * rowHeight - viewHeight;
            }
         }
      }

   }

   public static void update(int elapsed) {
      if(ready) {
         scrollable = false;
         elapsedTicks += elapsed;
         boolean upPressed = EventHandler.isPressed(256);
         boolean downPressed = EventHandler.isPressed(128);
         boolean confirmPressed = EventHandler.isPressed(16810000);
         if(GameFlow.cardShowing) {
            if(EventHandler.isPressed(2097152) || confirmPressed) {
               GameFlow.timerStart -= 3000L;
            }

         } else {
            // key repeat while up or down stays pressed
            if(EventHandler.isKeyDown(384)) {
               if(upPressed || downPressed) {
                  repeatTimer = 500;
               } else if((repeatTimer -= elapsed) <= 0) {
                  if(EventHandler.isKeyDown(256)) {
                     upPressed = true;
                  } else if(EventHandler.isKeyDown(128)) {
                     downPressed = true;
                  }

                  repeatTimer = 150;
               }
            }

            int visibleHeight = viewHeight;
            switch(mode) {
            case 1:
               if(upPressed && GameCanvas.keyDown) {
                  selectItem(selectedIndex - 1);
                  GameCanvas.keyDown = false;
                  return;
               }

               if(downPressed && GameCanvas.keyDown) {
                  selectItem(selectedIndex + 1);
                  GameCanvas.keyDown = false;
                  return;
               }
               break;
            case 2:
            case 5:
               scrollable = true;
               if(contentHeight <= visibleHeight) {
                  return;
               }

               int step = font.getLineHeight();
               if(upPressed) {
                  scrollOffset = Math.max(0, scrollOffset - step);
                  return;
               }

               if(downPressed && scrollOffset < contentHeight - viewHeight) {
                  scrollOffset += step;
               }
               break;
            case 3:
            default:
               break;
            case 4:
               if(!Timers.isRunning()) {
                  Timers.start(0, delay);
                  return;
               }

               if(Timers.expired(0, elapsed) || confirmPressed) {
                  mode = 6;
               }
               break;
            case 20:
            case 21:
               if(confirmPressed) {
                  timeNow = System.currentTimeMillis();
                  if(lastTime == 0L) {
                     lastTime = timeNow;
                  }

                  timeDelta = timeNow - lastTime;
                  lastTime = timeNow;
                  if(!firstKey && timeDelta < 400L) {
                     return;
                  }

                  firstKey = false;
                  if(lineCount == visibleLines) {
                     mode = 0;
                     return;
                  }

                  int lastPage = lineCount % visibleLines == 0?lineCount / visibleLines - 1:lineCount / visibleLines;
                  ++pageIndex;
                  if(pageIndex > lastPage) {
                     mode = 0;
                     return;
                  }

                  scrollOffset += visibleLines * font.getLineHeight();
               }
               break;
            case 22:
               if(Display2.endingSprite != null && Display2.endingSprite.isVisible()) {
                  Display2.endingSprite.setFrame(elapsed, false);
               }
            }

         }
      }
   }

   public static void paint(Graphics graphics) {
      if(ready) {
         if(!drawEnabled) {
            RandomUtil.sleepMillis(85L);
         } else {
            int x = viewX;
            int y = viewY;
            int width = viewWidth;
            int height = viewHeight;
            if(gridLayout) {
               graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
               paintTitle(graphics, x, cursorRow, width);
            } else {
               paintTitle(graphics, x, y, width);
            }

            if(mode != 20 && mode != 21 && mode != 22) {
               graphics.setClip(x, y, width, height);
            }

            switch(mode) {
            case 1:
               Graphics g = graphics;
               if(largeLayout) {
                  g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

                  for(int row = 0; row < visibleLines; ++row) {
                     paintSlider(g, 0, topY + row * lineHeight);
                  }

                  if(visibleLines < lineCount && arrow != null) {
                     arrow.draw(g, GameMain.halfScreenWidth - arrow.getWidth() - 20, GameMain.screenHeight - 60);
                     arrow.drawAnchored(g, GameMain.halfScreenWidth + 20, GameMain.screenHeight - 60, 1);
                  }
               } else if(hasProgress) {
                  int panelX = leftX;
                  int panelY = markerY;
                  g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                  int fillHeight = 125 - pageStart.getHeight() - pageEnd.getHeight();
                  int tileHeight = pageFill.getHeight();
                  int tiles = fillHeight / tileHeight;
                  int rest = fillHeight % tileHeight;
                  pageStart.draw(g, panelX, panelY);
                  int fillY = panelY + pageStart.getHeight();

                  int tile;
                  for(tile = 0; tile < tiles; ++tile) {
                     pageFill.draw(g, panelX, fillY + tile * tileHeight);
                  }

                  if(rest > 0) {
                     pageFill.drawClip(g, 0, fillWidth, rest, panelX, fillY + tile * tileHeight, 0);
                  }

                  pageEnd.draw(g, panelX, fillY + tile * tileHeight + rest);
               }

               if(!cursorEnabled) {
                  g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                  Renderer.paint(g);
                  g.setColor(10626560);
                  g.fillRect(0, y + selectedIndex * font.getLineHeight() - scrollOffset, GameMain.screenWidth, font.getLineHeight());
               } else if(trackFill != null) {
                  g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                  itemX = 0;
                  int rowY;
                  if(largeLayout) {
                     itemX = 50;
                     rowY = topY + (lineHeight - itemHeight) / 2 + 4 + selectedIndex * lineHeight - scrollOffset;
                  } else if(gridLayout) {
                     itemX = leftX + (fillWidth - (fillWidth - 60) >> 1);
                     rowY = topY + selectedIndex * itemHeight - scrollOffset;
                  } else {
                     itemX = x;
                     rowY = topY + selectedIndex * itemHeight - scrollOffset;
                  }

                  if(invalidSelection) {
                     g.setColor(16711680);
                     g.fillRect(itemX, rowY, fillWidth - 60, itemHeight);
                  } else {
                     int trackWidth;
                     int trackX;
                     if(largeLayout) {
                        trackWidth = GameMain.screenWidth - 40 - 40 - trackStart.getWidth() - trackStart.getWidth();
                        trackX = 40 + trackStart.getWidth();
                     } else {
                        trackWidth = fillWidth - 60 - trackEnd.getWidth() - trackEnd.getWidth();
                        trackX = itemX + trackEnd.getWidth();
                     }

                     int tiles = trackWidth / trackFill.getWidth();
                     int rest = trackWidth % trackFill.getWidth();

                     int tile;
                     for(tile = 0; tile < tiles; ++tile) {
                        trackFill.draw(g, trackX + tile * trackFill.getWidth(), rowY);
                     }

                     if(rest > 0) {
                        trackFill.drawClip(g, 0, rest, itemHeight, trackX + tile * trackFill.getWidth(), rowY, 0);
                     }

                     if(largeLayout) {
                        trackStart.draw(g, 40, rowY);
                        trackStart.drawAnchored(g, trackX + tile * trackFill.getWidth() + rest, rowY, 2);
                     } else {
                        trackEnd.draw(g, itemX, rowY);
                        trackEnd.drawAnchored(g, trackX + tile * trackFill.getWidth() + rest, rowY, 2);
                     }
                  }
               } else {
                  g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                  itemX = 0;
                  int rowY;
                  if(largeLayout) {
                     itemX = 0;
                     rowY = topY + selectedIndex * lineHeight - scrollOffset;
                  } else if(gridLayout) {
                     itemX = leftX;
                     rowY = topY + selectedIndex * lineHeight - scrollOffset;
                  } else {
                     itemX = x;
                     rowY = topY + selectedIndex * itemHeight - scrollOffset;
                  }

                  if(invalidSelection) {
                     g.setColor(16711680);
                     g.fillRect(itemX, rowY, GameMain.screenWidth - itemX - itemX, lineHeight);
                  } else {
                     g.setColor(10626560);
                     g.fillRect(itemX, rowY, GameMain.screenWidth - itemX - itemX, lineHeight);
                  }
               }

               if(GameMain.demoFlags[2] && GameController.screenState == 18) {
                  font.drawString(graphics, Localisation.getText(570360397), GameMain.halfScreenWidth, GameMain.screenHeight - font.getLineHeight(), 17);
               }
               // falls through: the list text is drawn over the highlight
            case 2:
            case 5:
               paintItems(graphics, x, y, width, height);
               break;
            case 3:
               graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
               GameController.paintLayer(graphics, 1);
               GameController.arrowImage.draw(graphics, 10 - GameController.arrowImage.getWidth(), 0);
               GameController.arrowImage.draw(graphics, GameMain.screenWidth - 10, 0);
               topY = GameMain.screenHeight / 6 * 5 - lineHeight;
               if(progressFill != null) {
                  paintSlider(graphics, 0, topY);
               }

               int barWidth;
               int unit = (barWidth = GameMain.screenWidth - 38 - 38) / 100;
               int barFill = unit * progress;
               if(progressStep == -1) {
                  progressStep = barWidth % 100;
                  progressFrame = 0;
               } else if(progressStep > 0) {
                  barFill += progressFrame;
                  ++progressFrame;
                  --progressStep;
               } else {
                  barFill += barWidth % 100;
               }

               int barY = topY + 7 + 8;
               int barHeight = 0;
               if(progressFill != null) {
                  barHeight = progressFill.getHeight() - 15;
               }

               graphics.setColor(0);
               graphics.fillRect(38, barY, barWidth, barHeight);
               graphics.setColor(16711680);
               graphics.fillRect(38, barY, barFill, barHeight);
               int dotCount = progress % 3;
               String dots = ".";

               for(int i = 0; i < dotCount; ++i) {
                  dots = (new StringBuffer()).append(dots).append(".").toString();
               }

               font.drawString(graphics, (new StringBuffer()).append(caption).append(dots).toString(), GameMain.halfScreenWidth - (font.stringWidth(caption) >> 1), topY - 10, 20);
               drawEnabled = true;
               break;
            case 4:
               graphics.setColor(16777215);
               graphics.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
               header.draw(graphics, x, y);
               if(GameController.frameIndex == 2) {
                  GameController.chipImage.draw(graphics, x + RouteTable.chipOffsets[1][GameController.languageIndex << 1], y + RouteTable.chipOffsets[1][(GameController.languageIndex << 1) + 1]);
               }
               break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            default:
               break;
            case 20:
               paintSoftKeys(graphics);
               if(Display2.menuLabels[focusedIndex] != null && focusedIndex != 9) {
                  font.drawString(graphics, (new StringBuffer()).append(Display2.menuLabels[focusedIndex]).append(Localisation.languageCodes[Localisation.languageIndex].equals("fr")?" :":":").toString(), x, y - 20, 20);
               } else {
                  y -= 8;
               }

               graphics.setClip(x, y, width, height);
               paintItems(graphics, x, y, width, height);
               break;
            case 21:
               if(GameFlow.cardShowing) {
                  GameFlow.levelCard.draw(graphics, 0, 0);
                  return;
               }

               paintBackground(graphics);
               int labelHeight = 0;
               if(focusedIndex != -1 && Display2.menuLabels[focusedIndex] != null) {
                  font.drawString(graphics, (new StringBuffer()).append(Display2.menuLabels[focusedIndex]).append(Localisation.languageCodes[Localisation.languageIndex].equals("fr")?" :":":").toString(), x, y, 20);
                  labelHeight = font.getLineHeight() + 20;
               }

               graphics.setClip(x, y + labelHeight, width, height);
               paintItems(graphics, x, y + labelHeight, width, height);
               break;
            case 22:
               if(Display2.endingSprite != null) {
                  Display2.endingSprite.paint(graphics, GameMain.screenWidth, GameMain.halfScreenHeight);
               }
            }

         }
      }
   }

   private static void paintBackground(Graphics graphics) {
      graphics.setColor(243);
      if(Display2.menuSprites != null) {
         int tileWidth = Display2.menuSprites[2].getWidth();
         int startEdge = Display2.menuSprites[0].getWidth();
         int endEdge = Display2.menuSprites[1].getWidth();
         int tiles = (GameMain.screenWidth - startEdge - endEdge) / tileWidth + 1;

         int i;
         for(i = 0; i < tiles; ++i) {
            Display2.menuSprites[2].drawAligned(graphics, startEdge + tileWidth * i, GameMain.screenHeight, 36);
         }

         tileWidth = Display2.menuSprites[6].getWidth();
         startEdge = Display2.menuSprites[3].getWidth();
         endEdge = Display2.menuSprites[4].getWidth();
         tiles = (GameMain.screenWidth - startEdge - endEdge) / tileWidth + 1;

         for(i = 0; i < tiles; ++i) {
            Display2.menuSprites[6].drawAligned(graphics, startEdge + tileWidth * i, 0, 20);
         }

         int tileHeight = Display2.menuSprites[5].getHeight();
         startEdge = Display2.menuSprites[3].getHeight();
         endEdge = Display2.menuSprites[0].getHeight();
         tiles = (GameMain.screenHeight - startEdge - endEdge) / tileHeight + 1;

         for(i = 0; i < tiles; ++i) {
            Display2.menuSprites[5].drawAligned(graphics, 0, startEdge + tileHeight * i, 20);
         }

         startEdge = Display2.menuSprites[4].getHeight();
         endEdge = Display2.menuSprites[1].getHeight();
         tiles = (GameMain.screenHeight - startEdge - endEdge) / tileHeight + 1;

         for(i = 0; i < tiles; ++i) {
            Display2.menuSprites[5].drawAligned(graphics, GameMain.screenWidth, startEdge + tileHeight * i, 24);
         }

         Display2.menuSprites[0].drawAligned(graphics, 0, GameMain.screenHeight, 36);
         Display2.menuSprites[1].drawAligned(graphics, GameMain.screenWidth, GameMain.screenHeight, 40);
         Display2.menuSprites[3].drawAligned(graphics, 0, 0, 20);
         Display2.menuSprites[4].drawAligned(graphics, GameMain.screenWidth, 0, 24);
         if(focusedIndex != -1) {
            int sprite;
            if(focusedIndex == 2 || focusedIndex == 4 || focusedIndex == 3 || focusedIndex == 5) {
               sprite = 9;
            } else if(focusedIndex == 9) {
               sprite = 7;
            } else {
               sprite = 8;
            }

            if(Display2.menuSprites[sprite] != null) {
               if(sprite == 7) {
                  Display2.menuSprites[sprite].drawAligned(graphics, GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, 3);
               } else {
                  Display2.menuSprites[sprite].drawFrame(graphics, GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, 10, 0);
                  Display2.menuSprites[sprite].drawFrame(graphics, GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, 6, 2);
               }
            }
         }
      }

      if(focusedIndex != -1 && Display2.menuIcons != null && focusedIndex != 9 && Display2.menuIcons[focusedIndex] != null) {
         Display2.menuIcons[focusedIndex].drawAligned(graphics, Display2.menuSprites[5].getWidth(), GameMain.screenHeight - Display2.menuSprites[0].getHeight(), 36);
      }

   }

   private static void paintSoftKeys(Graphics graphics) {
      int barY;
      for(barY = 0; barY < GameMain.screenHeight; barY += 2) {
         graphics.setColor(0);
         graphics.fillRect(0, barY, GameMain.screenWidth, 1);
      }

      barY = GameMain.screenHeight - 25 - softFill.getHeight();
      graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      if(Display2.menuIcons != null && Display2.menuIcons[focusedIndex] != null) {
         if(focusedIndex == 10) {
            Display2.menuIcons[focusedIndex].drawAligned(graphics, GameMain.halfScreenWidth, barY - (barY - Display2.menuIcons[focusedIndex].getHeight() >> 1), 33);
         } else {
            Display2.menuIcons[focusedIndex].drawAligned(graphics, 0, barY + 5, 36);
         }
      }

      softLeft.draw(graphics, 0, barY);
      int fillWidth = GameMain.screenWidth - softLeft.getWidth() - softRight.getWidth();
      int tileWidth = softFill.getWidth();
      int tiles = fillWidth / tileWidth;
      int rest = fillWidth % tileWidth;
      int fillX = 0 + softLeft.getWidth();

      int tile;
      for(tile = 0; tile < tiles; ++tile) {
         softFill.draw(graphics, fillX + tile * tileWidth, barY);
      }

      if(rest > 0) {
         softFill.drawClip(graphics, 0, rest, softFill.getHeight(), fillX + tile * tileWidth, barY, 0);
      }

      softRight.draw(graphics, fillX + tile * tileWidth + rest, barY);
   }

   private static void paintTitle(Graphics graphics, int x, int y, int width) {
      if(title != null || subtitle != null) {
         int textHeight = font.getLineHeight();
         int centerX = x + (width >> 1);
         if(subtitle != null) {
            y -= textHeight;
            font.drawChars(graphics, subtitle, centerX, y, 17);
         }

         if(title != null) {
            if(alignMode == 0) {
               font.drawChars(graphics, title, x, y - textHeight, 20);
            } else {
               font.drawChars(graphics, title, centerX, y - textHeight, 17);
            }
         }

      }
   }

   private static void paintItems(Graphics graphics, int x, int y, int width, int height) {
      if(wrappedText != null) {
         int rowHeight = font.getLineHeight();
         if(gridLayout) {
            if(largeLayout) {
               rowHeight = lineHeight;
               y = topY + (lineHeight >> 1);
            } else {
               rowHeight = itemHeight;
               y = topY + (itemHeight - font.getLineHeight()) / 2;
            }
         }

         int lineY = y - scrollOffset % rowHeight;
         int firstLine = scrollOffset / rowHeight;
         int endLine = firstLine + visibleLines > lineCount?lineCount:firstLine + visibleLines;

         for(int line = firstLine; line < endLine; ++line) {
            boolean visible = true;
            int anchor = 20;
            int offset = 0;
            int textX = x;
            currentLine = line;
            char[] chars = wrappedText[0];
            char[] starts = wrappedText[1];
            char[] lengths = wrappedText[2];

            // leading control characters set blinking and alignment of the line
            boolean done;
            do {
               done = false;
               switch(chars[starts[line] + offset]) {
               case 3:
                  // blinking text
                  visible = elapsedTicks % 500 < 250;
                  break;
               case 11:
                  // centred
                  anchor = 17;
                  textX = x + (width >> 1) - (width % 2 << 1);
                  break;
               case 12:
                  // right aligned
                  anchor = 24;
                  textX += viewWidth;
                  break;
               default:
                  done = true;
               }

               if(done) {
                  break;
               }

               ++offset;
            } while(true);

            if(visible) {
               if(gridLayout) {
                  font.drawChars(graphics, chars, starts[line] + offset, lengths[line] - offset, textX, lineY, itemX, y, GameMain.screenWidth - itemX - itemX - 2, height, anchor);
               } else {
                  font.drawChars(graphics, chars, starts[line] + offset, lengths[line] - offset, textX, lineY, x, y, width, height, anchor);
               }
            }

            lineY += rowHeight;
         }

         if(scrollable && !gridLayout) {
            if(scrollOffset > 0) {
               paintScrollArrow(graphics, GameMain.halfScreenWidth - 20 - 15, GameMain.screenHeight - 60, true, 16777215);
            }

            if(scrollOffset < contentHeight - viewHeight) {
               paintScrollArrow(graphics, GameMain.halfScreenWidth + 20, GameMain.screenHeight - 60, false, 16777215);
            }
         }

      }
   }

   public static void setViewport(int x, int y, int width, int height, int flags) {
      ready = false;
      viewX = x;
      viewY = y;
      viewWidth = width;
      viewHeight = height;
      layoutFlags = flags;
      computeRect(viewX, viewWidth, GameMain.screenWidth, (layoutFlags & 16) != 0, (layoutFlags & 2) != 0, (layoutFlags & 256) != 0, (layoutFlags & 64) != 0);
      viewX = pairBuffer[0];
      viewWidth = pairBuffer[1];
      computeRect(viewY, viewHeight, GameMain.screenHeight, (layoutFlags & 32) != 0, (layoutFlags & 8) != 0, (layoutFlags & 512) != 0, (layoutFlags & 128) != 0);
      viewY = pairBuffer[0];
      viewHeight = pairBuffer[1];
      firstInit = false;
   }

   private static void updateViewport(int width, int height) {
      computeAxis(viewX, viewWidth, width, (layoutFlags & 16) != 0, (layoutFlags & 2) != 0, (layoutFlags & 64) != 0);
      viewX = pairBuffer[0];
      viewWidth = pairBuffer[1];
      computeAxis(viewY, viewHeight, height, (layoutFlags & 32) != 0, (layoutFlags & 8) != 0, (layoutFlags & 128) != 0);
      viewY = pairBuffer[0];
      viewHeight = pairBuffer[1];
      layoutFlags = 0;
   }

   private static void computeAxis(int start, int size, int target, boolean centered, boolean fromEnd, boolean fit) {
      if(fit) {
         if(centered) {
            start += size - target >> 1;
         } else if(fromEnd) {
            start = size - target;
         }

         size = target;
      }

      pairBuffer[0] = start;
      pairBuffer[1] = size;
   }

   private static void computeRect(int start, int size, int limit, boolean centered, boolean fromEnd, boolean fill, boolean fit) {
      if(fill || fit) {
         if(centered) {
            size = limit;
         } else if(fromEnd) {
            size = start;
         } else {
            size = limit - start;
         }
      }

      if(centered) {
         start -= size >> 1;
      } else if(fromEnd) {
         start -= size;
      }

      pairBuffer[0] = start;
      pairBuffer[1] = size;
   }

   public static void resetWrapMode() {
      alignMode = 1;
   }

   private static void paintSlider(Graphics graphics, int x, int y) {
      progressStart.draw(graphics, 0, y);
      int fillWidth = GameMain.screenWidth - progressStart.getWidth() - progressStart.getWidth();
      int tiles = fillWidth / progressFill.getWidth();
      int rest = fillWidth % progressFill.getWidth();
      int fillX = 0 + progressStart.getWidth();

      int tile;
      for(tile = 0; tile < tiles; ++tile) {
         progressFill.draw(graphics, fillX + tile * progressFill.getWidth(), y + 7);
      }

      if(rest > 0) {
         progressFill.drawClip(graphics, 0, rest, progressFill.getHeight(), fillX + tile * progressFill.getWidth(), y + 7, 0);
      }

      progressStart.drawAnchored(graphics, fillX + tile * progressFill.getWidth() + rest, y, 2);
   }

   public static final void setLayoutFlags(boolean large, boolean grid, boolean withProgress, boolean compact) {
      largeLayout = large;
      gridLayout = grid;
      hasProgress = withProgress;
      compactHint = compact;
   }

   private static void paintScrollArrow(Graphics graphics, int x, int y, boolean up, int color) {
      graphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      graphics.setColor(color);
      int i;
      if(up) {
         for(i = 0; i < 7; ++i) {
            graphics.drawRect(x + 7 - i, y + i, i << 1, 1);
         }

      } else {
         for(i = 0; i < 7; ++i) {
            graphics.drawRect(x + 7 - i, y + 7 - i - 1, i << 1, 1);
         }

      }
   }

   public static void loadIcons() {
      if(softLeft == null) {
         softLeft = new ImageSheet(ImageLoader.loadImageBytes(33554972));
         softFill = new ImageSheet(ImageLoader.loadImageBytes(33554968));
         softRight = new ImageSheet(ImageLoader.loadImageBytes(33554847));
      }

      if(progressStart == null) {
         lineHeight = (progressStart = new ImageSheet(ImageLoader.loadImageBytes(33554921))).getHeight();
         progressStart.setOrigin((int[])null, 2);
         progressFill = new ImageSheet(ImageLoader.loadImageBytes(33555027));
      }

      if(arrow == null) {
         (arrow = new ImageSheet(ImageLoader.loadImageBytes(33554856))).setOrigin((int[])null, 1);
      }

      if(pageStart == null) {
         pageStart = new ImageSheet(ImageLoader.loadImageBytes(33554736));
         pageEnd = new ImageSheet(ImageLoader.loadImageBytes(33554726));
         pageFill = new ImageSheet(ImageLoader.loadImageBytes(33555032));
      }

   }
}
