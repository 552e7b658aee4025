/*
 * Picks one q_2 implementation once, at class initialization, and forwards each static call to
 * that shared instance. Loading by name keeps the full reflection module optional; any of the four
 * caught failures falls back to a plain q_2.
 */
package kotlin.jvm.internal;

public class p_2
{
  private static final q_2 a;
  private static final kotlin.reflect.KClass[] b = new kotlin.reflect.KClass[0];

  // Uses the full reflection factory when it is on the classpath, else the basic one.
  static
  { 
    q_2 instance;
    try
    {
      // The cast requires the loaded class to extend q_2; otherwise the caught ClassCastException
      // triggers the fallback.
      instance = (q_2)Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
    }
    catch (ClassCastException e)
    {
      instance = null;
    }
    catch (ClassNotFoundException e)
    {
      instance = null;
    }
    catch (InstantiationException e)
    {
      instance = null;
    }
    catch (IllegalAccessException e)
    {
      instance = null;
    }
    if (instance == null)
      instance = new q_2();
    a = instance;
  }

  public static kotlin.reflect.KFunction a(FunctionReference function)
  {
    return a.a(function);
  }

  public static kotlin.reflect.KClass b(Class jClass)
  {
    return a.b(jClass);
  }

  public static kotlin.reflect.KDeclarationContainer c(Class jClass)
  {
    return a.c(jClass, "");
  }

  public static String d(FunctionBase lambda)
  {
    return a.d(lambda);
  }

  public static String e(Lambda lambda)
  {
    return a.e(lambda);
  }
}
