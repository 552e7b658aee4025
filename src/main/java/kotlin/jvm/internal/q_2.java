package kotlin.jvm.internal;

public class q_2
{
  public a6.c_2 b(Class jClass)
  {
    return new e_2(jClass);
  }

  public a6.d_2 c(Class jClass, String name)
  {
    return new n_2(jClass, name);
  }

  public String d(h_2 lambda)
  {
    // The lambda's class must implement at least one interface directly, or index 0 throws.
    String str = lambda.getClass().getGenericInterfaces()[0].toString();
    if (str.startsWith("kotlin.jvm.functions."))
      str = str.substring("kotlin.jvm.functions.".length());
    return str;
  }

  public String e(m_2 lambda)
  {
    return d(lambda);
  }

  public a6.e_2 a(i_2 function)
  {
    // i_2 is already an a6.e_2, so it is returned unchanged.
    return function;
  }
}
