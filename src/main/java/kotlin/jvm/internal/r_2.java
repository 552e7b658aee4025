package kotlin.jvm.internal;

import w5.s_2;
import w5.t_2;
import w5.u_2;
import w5.v_2;
import w5.w_2;

public class r_2
{
  public static Object a(Object obj, int arity)
  {
    // Null always passes. For arity 2, a String fails with "java.lang.String cannot be cast to
    // kotlin.jvm.functions.Function2".
    if ((obj != null) && (!c(obj, arity)))
      f(obj, "kotlin.jvm.functions.Function" + arity);
    return obj;
  }

  // Arity of a function object, or -1 if it is none.
  public static int b(Object obj)
  {
    int i;
    // h_2 is tested first, so its own getArity() wins over any w5 type it also implements. The w5
    // types cover arities 0 to 22.
    if ((obj instanceof h_2))
      i = ((h_2)obj).getArity();
    else if ((obj instanceof w5.a_2))
      i = 0;
    else if ((obj instanceof w5.l_2))
      i = 1;
    else if ((obj instanceof w5.p_2))
      i = 2;
    else if ((obj instanceof w5.q_2))
      i = 3;
    else if ((obj instanceof w5.r_2))
      i = 4;
    else if ((obj instanceof s_2))
      i = 5;
    else if ((obj instanceof t_2))
      i = 6;
    else if ((obj instanceof u_2))
      i = 7;
    else if ((obj instanceof v_2))
      i = 8;
    else if ((obj instanceof w_2))
      i = 9;
    else if ((obj instanceof w5.b_2))
      i = 10;
    else if ((obj instanceof w5.c_2))
      i = 11;
    else if ((obj instanceof w5.d_2))
      i = 12;
    else if ((obj instanceof w5.e_2))
      i = 13;
    else if ((obj instanceof w5.f_2))
      i = 14;
    else if ((obj instanceof w5.g_2))
      i = 15;
    else if ((obj instanceof w5.h_2))
      i = 16;
    else if ((obj instanceof w5.i_2))
      i = 17;
    else if ((obj instanceof w5.j_2))
      i = 18;
    else if ((obj instanceof w5.k_2))
      i = 19;
    else if ((obj instanceof w5.m_2))
      i = 20;
    else if ((obj instanceof w5.n_2))
      i = 21;
    else if ((obj instanceof w5.o_2))
      i = 22;
    else
      i = -1;
    return i;
  }

  public static boolean c(Object obj, int arity)
  {
    // The object must be an m5.c_2 as well; matching arity alone is not enough.
    return ((obj instanceof m5.c_2)) && (b(obj) == arity);
  }

  private static <T extends Throwable> T d(T throwable)
  {
    return l_2.l(throwable, r_2.class.getName());
  }

  /**
   * Always throws; the return type lets callers write "throw e(...)".
   */
  public static ClassCastException e(ClassCastException exception)
  {
    throw d(exception);
  }

  public static void f(Object obj, String typeName)
  {
    String str = (obj == null) ? "null" : obj.getClass().getName();
    g(str + " cannot be cast to " + typeName);
  }

  /**
   * Always throws a ClassCastException with this message.
   */
  public static void g(String message)
  {
    throw e(new ClassCastException(message));
  }
}
