package kotlin.jvm.internal;

public class p_2
{
  private static final q_2 a;
  private static final a6.c_2[] b = new a6.c_2[0];

  // Uses the full reflection factory when it is on the classpath, else the basic one.
  static
  { 
    q_2 instance;
    try
    {
      // Any of the four caught failures leaves instance null, which selects q_2 below.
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

  public static a6.e_2 a(i_2 function)
  {
    return a.a(function);
  }

  public static a6.c_2 b(Class jClass)
  {
    return a.b(jClass);
  }

  public static a6.d_2 c(Class jClass)
  {
    // Always passes an empty name to the factory.
    return a.c(jClass, "");
  }

  public static String d(h_2 lambda)
  {
    return a.d(lambda);
  }

  public static String e(m_2 lambda)
  {
    return a.e(lambda);
  }
}
