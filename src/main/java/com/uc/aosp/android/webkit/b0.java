/*
 * Declares an abstract contract with no fields and no code. Its members are getters that return an
 * int, a boolean or a String, a few no-argument void methods, and letter-named setters overloaded
 * by parameter type. A concrete subclass must implement every method before it can be
 * instantiated, and any method added here must then be implemented in each subclass.
 */
package com.uc.aosp.android.webkit;

/**
 * With no constructor or state of its own, an instance holds only what a subclass supplies.
 */
public abstract class b0 {
    /**
     * The capital-letter methods take no arguments, and none of them shares a name with a setter.
     */
    public abstract int A();

    public abstract int B();

    public abstract int C();

    public abstract boolean D();

    public abstract String E();

    public abstract boolean F();

    public abstract String G();

    public abstract String H();

    public abstract int I();

    public abstract boolean J();

    public abstract String K();

    public abstract void L();

    public abstract void M();

    public abstract boolean N();

    public abstract boolean O();

    /**
     * The lowercase names are overloaded by parameter type: a(5), a("x") and a(true) reach three
     * different methods. A literal null resolves to the String version, since int and boolean
     * cannot hold null.
     */
    public abstract void a(int value);

    public abstract void a(String value);

    public abstract void a(boolean value);

    /**
     * This is the only method here with two parameters, and the boolean comes first.
     */
    public abstract void a(boolean flag, String value);

    /**
     * a() through g() return boolean, but the return types change from letter to letter after
     * that, so check each signature before calling.
     */
    public abstract boolean a();

    public abstract void b(int value);

    public abstract void b(String value);

    public abstract void b(boolean value);

    public abstract boolean b();

    public abstract void c(int value);

    public abstract void c(String value);

    public abstract void c(boolean value);

    public abstract boolean c();

    public abstract void d(int value);

    public abstract void d(String value);

    public abstract void d(boolean value);

    public abstract boolean d();

    public abstract void e(int value);

    public abstract void e(String value);

    public abstract void e(boolean value);

    public abstract boolean e();

    public abstract void f(int value);

    public abstract void f(String value);

    public abstract void f(boolean value);

    public abstract boolean f();

    public abstract void g(int value);

    public abstract void g(String value);

    public abstract void g(boolean value);

    public abstract boolean g();

    /**
     * h() returns int and i() returns String, unlike the boolean getters before them.
     */
    public abstract int h();

    public abstract void h(int value);

    public abstract void h(String value);

    public abstract void h(boolean value);

    public abstract String i();

    public abstract void i(int value);

    public abstract void i(String value);

    public abstract void i(boolean value);

    public abstract void j(int value);

    public abstract void j(String value);

    public abstract void j(boolean value);

    public abstract boolean j();

    /**
     * From k on, the String setter is gone, and from l to y only the boolean setter is left.
     */
    public abstract int k();

    public abstract void k(int value);

    public abstract void k(boolean value);

    public abstract int l();

    public abstract void l(boolean value);

    public abstract String m();

    public abstract void m(boolean value);

    public abstract int n();

    public abstract void n(boolean value);

    /**
     * Among the lowercase names, o() is the only no-argument method that returns void; L() and M()
     * are its capital counterparts.
     */
    public abstract void o();

    public abstract void o(boolean value);

    public abstract void p(boolean value);

    public abstract boolean p();

    public abstract String q();

    public abstract void q(boolean value);

    public abstract String r();

    public abstract void r(boolean value);

    public abstract int s();

    public abstract void s(boolean value);

    public abstract void t(boolean value);

    public abstract boolean t();

    public abstract void u(boolean value);

    public abstract boolean u();

    public abstract void v(boolean value);

    public abstract boolean v();

    public abstract int w();

    public abstract void w(boolean value);

    public abstract void x(boolean value);

    public abstract boolean x();

    public abstract void y(boolean value);

    public abstract boolean y();

    /**
     * z is the only lowercase letter with a getter and no setter.
     */
    public abstract boolean z();
}
