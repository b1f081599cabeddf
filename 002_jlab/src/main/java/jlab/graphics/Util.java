package jlab.graphics;

public class Util
{
   // a random number from 0 up to, not including, n
   public static double random(double n) {
      // Math.random lies in [0, 1), so n = 10 gives 0 up to 9.999...; a negative n gives (n, 0].
      return Math.random() * n;
   }
}
