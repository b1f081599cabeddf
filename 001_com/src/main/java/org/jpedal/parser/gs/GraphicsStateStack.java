/*
 * Saves and restores graphics state for nested save and restore operators. save pushes clones of
 * the state, its text state and both colour spaces onto four parallel stacks and increments depth.
 * restore pops all four and, when the page is rendered, replays clip, colours, alpha and blend
 * mode into the render state. The stacks are created lazily on the first save. A restore before
 * any save therefore returns a new default state.
 */
package org.jpedal.parser.gs;

import org.jpedal.color.BaseColorSpace;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.TextState;
import org.jpedal.parser.ParserOptions;
import org.jpedal.render.RenderState;
import org.jpedal.utils.Log;
import org.jpedal.utils.repositories.ObjectStack;

public class GraphicsStateStack {
   /**
    * Saves not yet matched by a restore; stacks are popped only while this is above zero, which
    * keeps the four stacks the same height.
    */
   int depth;
   private ObjectStack statePool;
   private ObjectStack strokeColorSpacePool;
   private ObjectStack nonstrokeColorSpacePool;
   private ObjectStack textStatePool;
   private boolean initialised;
   /**
    * Replaced by the constructor's argument; only isRenderPage and defaultClip are read here.
    */
   ParserOptions parserOptions = new ParserOptions();
   private static final String decodedString;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // a string of one char is xored before its length is checked; an empty one is left as it is
      boolean xorFirst = length == 1;
      while (xorFirst || index < length) {
         int key;
         switch (index % 5) {
         case 0:
            key = 92;
            break;
         case 1:
            key = 47;
            break;
         case 2:
            key = 36;
            break;
         case 3:
            key = 68;
            break;
         default:
            key = 118;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
         xorFirst = false;
      }

      decodedString = new String(chars).intern();
   }

   public GraphicsStateStack(ParserOptions parserOptions) {
      this.parserOptions = parserOptions;
   }

   public void save(GraphicsState gs, RenderState renderState) {
      // Pools start at 10 states and 20 colour spaces; their growth is left to ObjectStack.
      if (!this.initialised) {
         this.initialised = true;
         this.statePool = new ObjectStack(10);
         this.textStatePool = new ObjectStack(10);
         this.strokeColorSpacePool = new ObjectStack(20);
         this.nonstrokeColorSpacePool = new ObjectStack(20);
      }

      ++this.depth;
      // Clones are pushed rather than the live objects, because the caller goes on changing gs
      // after the save.
      this.statePool.push(gs.clone());
      this.textStatePool.push(gs.getTextState().clone());
      this.nonstrokeColorSpacePool.push(gs.nonstrokeColorSpace.clone());
      this.strokeColorSpacePool.push(gs.strokeColorSpace.clone());
      renderState.resetState();
   }

   public GraphicsState restore(GraphicsState gs, RenderState renderState) {
      // Restore with no prior save logs a message and yields a new GraphicsState holding a new
      // TextState, while depth stays at 0.
      if (!this.initialised) {
         if (Log.isOutput()) {
            Log.println(decodedString);
         }

         gs = new GraphicsState();
         gs.updateTextState(new TextState());
      } else if (this.depth > 0) {
         --this.depth;
         gs = (GraphicsState)this.statePool.pull();
         gs.updateTextState((TextState)this.textStatePool.pull());
         gs.strokeColorSpace = (BaseColorSpace)this.strokeColorSpacePool.pull();
         gs.nonstrokeColorSpace = (BaseColorSpace)this.nonstrokeColorSpacePool.pull();
         // Colour spaces with ID -2073385820 also restore their own internal state after being
         // popped.
         if (gs.strokeColorSpace.getID() == -2073385820) {
            gs.strokeColorSpace.restoreState();
         }

         if (gs.nonstrokeColorSpace.getID() == -2073385820) {
            gs.nonstrokeColorSpace.restoreState();
         }
      }

      // Alpha and blend mode are pushed for both indexes 2 and 1, each with the same blend value.
      if (this.parserOptions.isRenderPage()) {
         renderState.drawClip(gs, this.parserOptions.defaultClip, false);
         renderState.resetState();
         renderState.drawStrokeColor(gs.getStrokeColor());
         renderState.drawFillColor(gs.getNonstrokeColor());
         renderState.setGraphicsState(2, gs.getAlpha(2), gs.getBMValue());
         renderState.setGraphicsState(1, gs.getAlpha(1), gs.getBMValue());
      }

      return gs;
   }

   public int getDepth() {
      return this.depth;
   }

   /**
    * Calls restore once per level above toDepth; depth 5 with toDepth 2 gives three restores, and
    * a toDepth at or above depth does nothing.
    */
   public void restoreToDepth(int toDepth, GraphicsState gs, RenderState renderState) {
      while(this.depth > toDepth) {
         this.restore(gs, renderState);
      }

   }
}
