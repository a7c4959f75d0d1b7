/*
 * Builds a fixed list of 112 packed RGB colors. Six 16-step ramps walk the hue circle from red
 * through yellow, green, cyan, blue and magenta back toward red, followed by 16 grays from white
 * to black.
 */
package app.export;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {

  public List<Integer> buildPalette() {
    ArrayList<Integer> rainbow= new ArrayList<>();

    // Rising ramps visit 0, 16, …, 240 and falling ones visit 255, 239, …, 15. That is 16 values
    // each, so the six ramps give 96 colors.
    for(int i=0; i<=255; i+=16){
      int r = 255;
      int g = (int) i;
      int b = 0;
      int color_display = Color.rgb(r, g, b);
    rainbow.add(color_display);}

    for(int i=255; i>=0; i-=16){
      int r = (int) i;
      int g = 255;
      int b = 0;
      int color_display = Color.rgb(r, g, b);
      rainbow.add(color_display);}

    for(int i=0; i<=255; i+=16){
      int r = 0;
      int g = 255;
      int b = (int) i;
      int color_display = Color.rgb(r, g, b);
      rainbow.add(color_display);}

    for(int i=255; i>=0; i-=16){
      int r = 0;
      int g = (int) i;
      int b = 255;
      int color_display = Color.rgb(r, g, b);
      rainbow.add(color_display);}

    for(int i=0; i<=255; i+=16){
      int r = (int) i;
      int g = 0;
      int b = 255;
      int color_display = Color.rgb(r, g, b);
      rainbow.add(color_display);}

    for(int i=255; i>=0; i-=16){
      int r = 255;
      int g = 0;
      int b = (int) i;
      int color_display = Color.rgb(r, g, b);
      rainbow.add(color_display);}

    // Step 17 divides 255 evenly, so the grays run 255, 238, …, 0, end on pure black, and add 16
    // entries.
    for(int i=255; i>=0; i-=17){
      int r = i;
      int g = i;
      int b = i;
      int color_display = Color.rgb(r, g, b);
      rainbow.add(color_display);}
    return rainbow;
  }
}
