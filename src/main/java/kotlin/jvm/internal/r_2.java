/*
 * Checks whether an object is a Kotlin function of a given arity and otherwise raises a
 * ClassCastException. Arity comes from b, c combines it with the kotlin.Function test, and a uses
 * c as a cast guard. A failure passes through f, g, e and d in turn, which build the message,
 * throw, and trim the stack trace via Intrinsics.
 */
package kotlin.jvm.internal;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;

public class r_2
{
  /**
   * Null passes unchanged, as a cast of null would. For example, a Function1 checked with arity 2
   * fails c and throws "<class> cannot be cast to kotlin.jvm.functions.Function2". On success the
   * same object is returned for the caller to cast.
   */
  public static Object a(Object obj, int arity)
  {
    if ((obj != null) && (!c(obj, arity)))
      f(obj, "kotlin.jvm.functions.Function" + arity);
    return obj;
  }

  // Arity of a function object, or -1 if it is none.
  public static int b(Object obj)
  {
    int i;
    // FunctionBase is tested first, so its own getArity() wins over any FunctionN type it also
    // implements. The FunctionN types cover arities 0 to 22.
    if ((obj instanceof FunctionBase))
      i = ((FunctionBase)obj).getArity();
    else if ((obj instanceof kotlin.jvm.functions.Function0))
      i = 0;
    else if ((obj instanceof kotlin.jvm.functions.Function1))
      i = 1;
    else if ((obj instanceof kotlin.jvm.functions.Function2))
      i = 2;
    else if ((obj instanceof kotlin.jvm.functions.Function3))
      i = 3;
    else if ((obj instanceof kotlin.jvm.functions.Function4))
      i = 4;
    else if ((obj instanceof Function5))
      i = 5;
    else if ((obj instanceof Function6))
      i = 6;
    else if ((obj instanceof Function7))
      i = 7;
    else if ((obj instanceof Function8))
      i = 8;
    else if ((obj instanceof Function9))
      i = 9;
    else if ((obj instanceof kotlin.jvm.functions.Function10))
      i = 10;
    else if ((obj instanceof kotlin.jvm.functions.Function11))
      i = 11;
    else if ((obj instanceof kotlin.jvm.functions.Function12))
      i = 12;
    else if ((obj instanceof kotlin.jvm.functions.Function13))
      i = 13;
    else if ((obj instanceof kotlin.jvm.functions.Function14))
      i = 14;
    else if ((obj instanceof kotlin.jvm.functions.Function15))
      i = 15;
    else if ((obj instanceof kotlin.jvm.functions.Function16))
      i = 16;
    else if ((obj instanceof kotlin.jvm.functions.Function17))
      i = 17;
    else if ((obj instanceof kotlin.jvm.functions.Function18))
      i = 18;
    else if ((obj instanceof kotlin.jvm.functions.Function19))
      i = 19;
    else if ((obj instanceof kotlin.jvm.functions.Function20))
      i = 20;
    else if ((obj instanceof kotlin.jvm.functions.Function21))
      i = 21;
    else if ((obj instanceof kotlin.jvm.functions.Function22))
      i = 22;
    else
      i = -1;
    return i;
  }

  public static boolean c(Object obj, int arity)
  {
    // The object must be a kotlin.Function as well; matching arity alone is not enough.
    return ((obj instanceof kotlin.Function)) && (b(obj) == arity);
  }

  private static <T extends Throwable> T d(T throwable)
  {
    // The class name tells Intrinsics.sanitizeStackTrace which frames belong to this helper so
    // they can be cut from the trace.
    return Intrinsics.sanitizeStackTrace(throwable, r_2.class.getName());
  }

  public static ClassCastException e(ClassCastException exception)
  {
    // Declared to return the exception but always throws, so callers can write throw e(...) and
    // the compiler sees that path end.
    throw d(exception);
  }

  public static void f(Object obj, String typeName)
  {
    // A null object is named as the text null rather than causing a NullPointerException.
    String str = (obj == null) ? "null" : obj.getClass().getName();
    g(str + " cannot be cast to " + typeName);
  }

  public static void g(String message)
  {
    throw e(new ClassCastException(message));
  }
}
