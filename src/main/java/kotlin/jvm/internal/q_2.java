/*
 * Basic reflection support: wraps classes as ClassReference or PackageReference and renders
 * lambdas as text.
 */
package kotlin.jvm.internal;

public class q_2
{
  public kotlin.reflect.KClass b(Class jClass)
  {
    return new ClassReference(jClass);
  }

  public kotlin.reflect.KDeclarationContainer c(Class jClass, String name)
  {
    return new PackageReference(jClass, name);
  }

  public String d(FunctionBase lambda)
  {
    // A lambda whose first interface is kotlin.jvm.functions.Function1<java.lang.String,
    // kotlin.Unit> yields Function1<java.lang.String, kotlin.Unit>; a class with no interfaces
    // makes [0] throw.
    String str = lambda.getClass().getGenericInterfaces()[0].toString();
    if (str.startsWith("kotlin.jvm.functions."))
      str = str.substring("kotlin.jvm.functions.".length());
    return str;
  }

  public String e(Lambda lambda)
  {
    return d(lambda);
  }

  public kotlin.reflect.KFunction a(FunctionReference function)
  {
    // A FunctionReference is already a KFunction, so it is returned unchanged.
    return function;
  }
}
