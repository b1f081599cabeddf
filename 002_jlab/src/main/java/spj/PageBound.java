/*
 * Holds one page's column bounds, in pixels of a measured image.
 */
package spj;

class PageBound {
  double ll,lt,lr,lb;
  double rl,rt,rr,rb;
  double pw,ph;
  double ml,mt;
  double lastpw,lastph;
}
