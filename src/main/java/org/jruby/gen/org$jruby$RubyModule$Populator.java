/*
 * Installs the native core methods of Ruby's Module into a RubyModule while the runtime boots.
 * populate walks a fixed list of entries. Each entry builds a JavaMethod bound to the module, or
 * to its singleton class for nesting, then configures it through populateMethod and, for most
 * entries, setNativeCall, and finally files it under its Ruby-facing name with
 * addMethodAtBootTimeOnly. The pairing of each Java method name with its Ruby name is then
 * recorded through runtime.addBoundMethod. Two trailing blocks, chosen by the runtime's
 * CompatVersion, add the 1.8 or 1.9 variants of methods whose shape differs, and BOTH runs the two
 * blocks in that order.
 */
package org.jruby.gen;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyModule$i$0$0$ancestors;
import org.jruby.RubyModule$i$0$0$attr19;
import org.jruby.RubyModule$i$0$0$attr_accessor;
import org.jruby.RubyModule$i$0$0$attr_reader;
import org.jruby.RubyModule$i$0$0$attr_writer;
import org.jruby.RubyModule$i$0$0$class_variables;
import org.jruby.RubyModule$i$0$0$class_variables19;
import org.jruby.RubyModule$i$0$0$constants;
import org.jruby.RubyModule$i$0$0$freeze;
import org.jruby.RubyModule$i$0$0$hash;
import org.jruby.RubyModule$i$0$0$include;
import org.jruby.RubyModule$i$0$0$included_modules;
import org.jruby.RubyModule$i$0$0$initialize;
import org.jruby.RubyModule$i$0$0$initialize19;
import org.jruby.RubyModule$i$0$0$module_function;
import org.jruby.RubyModule$i$0$0$name;
import org.jruby.RubyModule$i$0$0$name19;
import org.jruby.RubyModule$i$0$0$private_class_method;
import org.jruby.RubyModule$i$0$0$public_class_method;
import org.jruby.RubyModule$i$0$0$rbPrivate;
import org.jruby.RubyModule$i$0$0$rbProtected;
import org.jruby.RubyModule$i$0$0$rbPublic;
import org.jruby.RubyModule$i$0$0$remove_method;
import org.jruby.RubyModule$i$0$0$to_s;
import org.jruby.RubyModule$i$0$0$undef_method;
import org.jruby.RubyModule$i$0$1$attr;
import org.jruby.RubyModule$i$0$1$const_defined_p19;
import org.jruby.RubyModule$i$0$1$const_get;
import org.jruby.RubyModule$i$0$1$instance_methods;
import org.jruby.RubyModule$i$0$1$instance_methods19;
import org.jruby.RubyModule$i$0$1$private_instance_methods;
import org.jruby.RubyModule$i$0$1$private_instance_methods19;
import org.jruby.RubyModule$i$0$1$protected_instance_methods;
import org.jruby.RubyModule$i$0$1$protected_instance_methods19;
import org.jruby.RubyModule$i$0$1$public_instance_methods;
import org.jruby.RubyModule$i$0$1$public_instance_methods19;
import org.jruby.RubyModule$i$1$0$append_features;
import org.jruby.RubyModule$i$1$0$class_variable_defined_p;
import org.jruby.RubyModule$i$1$0$class_variable_get;
import org.jruby.RubyModule$i$1$0$const_defined_p;
import org.jruby.RubyModule$i$1$0$const_get;
import org.jruby.RubyModule$i$1$0$const_missing;
import org.jruby.RubyModule$i$1$0$extend_object;
import org.jruby.RubyModule$i$1$0$extended;
import org.jruby.RubyModule$i$1$0$include_p;
import org.jruby.RubyModule$i$1$0$included;
import org.jruby.RubyModule$i$1$0$initialize_copy;
import org.jruby.RubyModule$i$1$0$instance_method;
import org.jruby.RubyModule$i$1$0$method_added;
import org.jruby.RubyModule$i$1$0$method_defined_p;
import org.jruby.RubyModule$i$1$0$method_removed;
import org.jruby.RubyModule$i$1$0$method_undefined;
import org.jruby.RubyModule$i$1$0$op_cmp;
import org.jruby.RubyModule$i$1$0$op_eqq;
import org.jruby.RubyModule$i$1$0$op_equal;
import org.jruby.RubyModule$i$1$0$op_ge;
import org.jruby.RubyModule$i$1$0$op_gt;
import org.jruby.RubyModule$i$1$0$op_le;
import org.jruby.RubyModule$i$1$0$op_lt;
import org.jruby.RubyModule$i$1$0$private_method_defined;
import org.jruby.RubyModule$i$1$0$protected_method_defined;
import org.jruby.RubyModule$i$1$0$public_method_defined;
import org.jruby.RubyModule$i$1$0$remove_class_variable;
import org.jruby.RubyModule$i$1$0$remove_const;
import org.jruby.RubyModule$i$2$0$alias_method;
import org.jruby.RubyModule$i$2$0$class_variable_set;
import org.jruby.RubyModule$i$2$0$const_set;
import org.jruby.RubyModule$i$constants19;
import org.jruby.RubyModule$i$define_method;
import org.jruby.RubyModule$i$module_eval;
import org.jruby.RubyModule$i$module_exec;
import org.jruby.RubyModule$s$0$0$nesting;
import org.jruby.anno.TypePopulator;
import org.jruby.compiler.ASTInspector;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Visibility;

/**
 * @see org.jruby.RubyModule
 */
public class org$jruby$RubyModule$Populator extends TypePopulator {
static {
// Runs once when the class loads, before any populate call. It hands ASTInspector Ruby-level
// names, not Java names, so class_eval and class_exec appear here even though populate files them
// only as second names for the module_eval and module_exec objects. Several listed names, such as
// attr_reader, public and define_method, are registered below with FrameNoneScopeNone. This list
// and the CallConfiguration arguments are therefore kept separately, and changing one does not
// change the other.
ASTInspector.addFrameAwareMethods("define_method","module_eval","attr","attr_writer","const_missing","module_exec","initialize","module_function","public","class_eval","nesting","extended","protected","private","class_exec","attr_reader","attr_accessor");
}

/**
 * Fills cls with Module's built-in methods; cls also supplies the runtime, which gives both the
 * compat setting and the bound-method table. Within each entry the order is fixed: the JavaMethod
 * is built, then configured through populateMethod and setNativeCall, and only then passed to
 * addMethodAtBootTimeOnly, so the object is fully set up when it is filed. The single method
 * variable is reassigned per entry, each time after the previous object has been handed to the
 * module.
 */
@Override
public void populate(RubyModule cls, Class clazz) {
        // Fetched once because only one entry, nesting, is installed on the singleton class. Every
        // other entry is built against cls and lands on the module's instance side.
        RubyClass singletonClass = cls.getSingletonClass();
        // Read once up front; it selects which compat blocks at the end run. RUBY1_8 runs only the
        // first block, RUBY1_9 only the second, and BOTH runs both, first then second. Any other
        // value runs neither, leaving only the shared entries.
        CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();

        // Same object as cls.getRuntime() above; kept in a local because every addBoundMethod call
        // below goes through it.
        Ruby runtime = cls.getRuntime();

        // Declared as the common JavaMethod type so that instances of the different RubyModule$
        // subclasses can all pass through the same populateMethod and setNativeCall calls.
        JavaMethod method;

        // The only entry constructed with singletonClass instead of cls. This places nesting on
        // Module itself rather than on the methods that module instances respond to.
        method = new RubyModule$s$0$0$nesting(singletonClass, Visibility.PUBLIC);
        // The true flag pairs with the true static flag in the setNativeCall below; every other
        // populateMethod call in this file passes false here. FrameFullScopeNone gives the method
        // a frame, a setting it shares with module_eval, module_exec, initialize, extended and
        // const_missing.
        populateMethod(method, 0, "nesting", true, CallConfiguration.FrameFullScopeNone, false);
        // The native target takes ThreadContext, IRubyObject and Block and returns RubyArray. The
        // final argument true marks it static, and it is the only setNativeCall in this file that
        // passes true.
        method.setNativeCall(org.jruby.RubyModule.class, "nesting", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, true);
    singletonClass.addMethodAtBootTimeOnly("nesting", method);
    // Unlike the other unconditional entries, nesting gets its bound-method record right away; the
    // rest are recorded together after attr_accessor. The key is the fully qualified Java method
    // name and the value is the Ruby name.
    runtime.addBoundMethod("org.jruby.RubyModule.nesting", "nesting");

        // Operator entries use a Java-legal name, op_gt, for populateMethod, setNativeCall and the
        // bound-method key, while the name filed on the module is the symbol >. Arity 1 matches
        // the single IRubyObject parameter, and no ThreadContext is passed.
        method = new RubyModule$i$1$0$op_gt(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_gt", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_gt", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly(">", method);

        // Built without a setNativeCall step, so no native Java signature is attached here; only
        // the subclass and its populateMethod settings describe it. Arity -1 accepts a variable
        // argument count. Being private, Ruby code reaches it only without an explicit receiver or
        // via send.
        method = new RubyModule$i$define_method(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "define_method", false, CallConfiguration.FrameNoneScopeNone, false);
    cls.addMethodAtBootTimeOnly("define_method", method);

        // Arity -1 lines up with the IRubyObject[] parameter of the native target: all modules
        // passed arrive in one array. The declared return type is RubyModule rather than
        // IRubyObject.
        method = new RubyModule$i$0$0$include(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "include", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "include", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("include", method);

        // One JavaMethod object serves two Ruby names. module_exec and class_exec are filed with
        // the same instance, so any setting on it affects both. Only module_exec gets a
        // bound-method record below, and like define_method it has no native signature.
        method = new RubyModule$i$module_exec(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "module_exec", false, CallConfiguration.FrameFullScopeNone, false);
    cls.addMethodAtBootTimeOnly("module_exec", method);
    cls.addMethodAtBootTimeOnly("class_exec", method);

        // Public, arity 1, with a single IRubyObject parameter and no ThreadContext; the result is
        // typed IRubyObject.
        method = new RubyModule$i$1$0$instance_method(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "instance_method", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "instance_method", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("instance_method", method);

        // Filed as <=>. It has the same native shape as the other comparison entries, taking one
        // IRubyObject and no ThreadContext.
        method = new RubyModule$i$1$0$op_cmp(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_cmp", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_cmp", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("<=>", method);

        // Filed as <. op_gt, op_le and op_ge use the same one-argument native shape without a
        // ThreadContext.
        method = new RubyModule$i$1$0$op_lt(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_lt", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_lt", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("<", method);

        // Private, like every attr_* entry in this file. The native target receives the
        // ThreadContext followed by all attribute names as one IRubyObject[], matching arity -1.
        method = new RubyModule$i$0$0$attr_reader(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "attr_reader", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "attr_reader", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("attr_reader", method);

        // The Java suffix _p stands for the Ruby question mark: include_p is filed as include?,
        // and its bound-method record below maps it the same way. class_variable_defined_p,
        // method_defined_p and const_defined_p follow this pattern.
        method = new RubyModule$i$1$0$include_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "include_p", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "include_p", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("include?", method);

        // Public, unlike the visibility keywords public, private and protected further down, which
        // are private. The names arrive as IRubyObject[] with no ThreadContext, and the return
        // type is RubyModule.
        method = new RubyModule$i$0$0$public_class_method(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "public_class_method", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "public_class_method", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("public_class_method", method);

        // Shares the pattern of module_exec: one object filed as both module_eval and class_eval,
        // with FrameFullScopeNone and no native signature attached.
        method = new RubyModule$i$module_eval(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "module_eval", false, CallConfiguration.FrameFullScopeNone, false);
    cls.addMethodAtBootTimeOnly("module_eval", method);
    cls.addMethodAtBootTimeOnly("class_eval", method);

        // Filed as class_variable_defined?, taking ThreadContext plus one IRubyObject.
        method = new RubyModule$i$1$0$class_variable_defined_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "class_variable_defined_p", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "class_variable_defined_p", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("class_variable_defined?", method);

        // Private, arity 1, with ThreadContext and the variable name as the two native parameters.
        method = new RubyModule$i$1$0$remove_class_variable(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "remove_class_variable", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "remove_class_variable", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("remove_class_variable", method);

        // Arity 0: the native target receives only the ThreadContext and returns RubyArray.
        method = new RubyModule$i$0$0$included_modules(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "included_modules", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "included_modules", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
    cls.addMethodAtBootTimeOnly("included_modules", method);

        // The hook-style entries method_added, method_removed, method_undefined, included,
        // extended, extend_object and append_features are all registered private with arity 1.
        // Only extended gets a frame and a Block.
        method = new RubyModule$i$1$0$method_added(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "method_added", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "method_added", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("method_added", method);

        // The Java name has no _p suffix, yet the Ruby name ends in ?. The question mark therefore
        // comes only from the string passed to addMethodAtBootTimeOnly and to addBoundMethod;
        // private_method_defined and public_method_defined work the same way.
        method = new RubyModule$i$1$0$protected_method_defined(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "protected_method_defined", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "protected_method_defined", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("protected_method_defined?", method);

        // Unlike the other hook entries, apart from append_features, the native target takes no
        // ThreadContext, only the object being extended.
        method = new RubyModule$i$1$0$extend_object(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "extend_object", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "extend_object", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("extend_object", method);

        // Arity 0 with a Block parameter and a full frame. Under RUBY1_9 or BOTH, initialize19 is
        // later filed under the same Ruby name, initialize, after this entry.
        method = new RubyModule$i$0$0$initialize(cls, Visibility.PRIVATE);
        populateMethod(method, 0, "initialize", false, CallConfiguration.FrameFullScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "initialize", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.Block.class}, false);
    cls.addMethodAtBootTimeOnly("initialize", method);

        // Private, with a variable argument list passed as ThreadContext plus IRubyObject[], and
        // returning RubyModule.
        method = new RubyModule$i$0$0$module_function(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "module_function", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "module_function", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("module_function", method);

        // Mirrors public_class_method: public, names as IRubyObject[] without a ThreadContext, and
        // returning RubyModule.
        method = new RubyModule$i$0$0$private_class_method(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "private_class_method", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "private_class_method", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("private_class_method", method);

        // Private, with ThreadContext plus the names as an array, and returning RubyModule like
        // the other method-table editors.
        method = new RubyModule$i$0$0$undef_method(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "undef_method", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "undef_method", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("undef_method", method);

        // Private hook taking ThreadContext and the including module, with FrameNoneScopeNone.
        method = new RubyModule$i$1$0$included(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "included", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "included", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("included", method);

        // The one hook entry that takes a Block and gets FrameFullScopeNone; included,
        // extend_object and the method_* hooks use FrameNoneScopeNone.
        method = new RubyModule$i$1$0$extended(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "extended", false, CallConfiguration.FrameFullScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "extended", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, false);
    cls.addMethodAtBootTimeOnly("extended", method);

        // Java cannot name a method protected, private or public, so the Java targets carry an rb
        // prefix, while the Ruby names filed here and in the bound records are the bare keywords.
        method = new RubyModule$i$0$0$rbProtected(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "rbProtected", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "rbProtected", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("protected", method);

        method = new RubyModule$i$0$0$rbPrivate(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "rbPrivate", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "rbPrivate", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("private", method);

        method = new RubyModule$i$0$0$remove_method(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "remove_method", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "remove_method", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("remove_method", method);

        // Arity 2, with ThreadContext followed by two IRubyObject parameters. In the shared
        // section it is one of three two-argument entries, alongside const_set and
        // class_variable_set.
        method = new RubyModule$i$2$0$alias_method(cls, Visibility.PRIVATE);
        populateMethod(method, 2, "alias_method", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "alias_method", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("alias_method", method);

        // Public, with a full frame and a Block parameter after ThreadContext and the constant
        // name.
        method = new RubyModule$i$1$0$const_missing(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "const_missing", false, CallConfiguration.FrameFullScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "const_missing", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, false);
    cls.addMethodAtBootTimeOnly("const_missing", method);

        // Empty parameter list: neither a ThreadContext nor arguments reach the native target, so
        // it works from the receiver alone. name and hash use the same shape.
        method = new RubyModule$i$0$0$to_s(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "to_s", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "to_s", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {}, false);
    cls.addMethodAtBootTimeOnly("to_s", method);

        // Filed as ==. Unlike the ordering operators, its native target also receives the
        // ThreadContext.
        method = new RubyModule$i$1$0$op_equal(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_equal", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_equal", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("==", method);

        // Filed as public; it has the same private visibility, array signature and RubyModule
        // return type as rbPrivate and rbProtected.
        method = new RubyModule$i$0$0$rbPublic(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "rbPublic", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "rbPublic", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("public", method);

        // Arity 0 with ThreadContext only.
        method = new RubyModule$i$0$0$freeze(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "freeze", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "freeze", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
    cls.addMethodAtBootTimeOnly("freeze", method);

        // Returns RubyArray from a ThreadContext-only native call.
        method = new RubyModule$i$0$0$ancestors(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "ancestors", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "ancestors", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
    cls.addMethodAtBootTimeOnly("ancestors", method);

        // Filed as <=, the same native shape as <, > and >=.
        method = new RubyModule$i$1$0$op_le(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_le", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_le", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("<=", method);

        // Arity 2 with two IRubyObject parameters and no ThreadContext, unlike alias_method, which
        // does take one.
        method = new RubyModule$i$2$0$const_set(cls, Visibility.PUBLIC);
        populateMethod(method, 2, "const_set", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "const_set", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("const_set", method);

        // Empty parameter list. Under RUBY1_9 or BOTH, name19 is filed under name after this
        // entry.
        method = new RubyModule$i$0$0$name(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "name", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "name", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {}, false);
    cls.addMethodAtBootTimeOnly("name", method);

        // Private, with ThreadContext and the constant name.
        method = new RubyModule$i$1$0$remove_const(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "remove_const", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "remove_const", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("remove_const", method);

        // Filed as ===, and one of the entries whose declared return type is RubyBoolean rather
        // than IRubyObject.
        method = new RubyModule$i$1$0$op_eqq(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_eqq", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_eqq", org.jruby.RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("===", method);

        // Public query filed as private_method_defined?; the question mark again comes only from
        // the Ruby name string.
        method = new RubyModule$i$1$0$private_method_defined(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "private_method_defined", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "private_method_defined", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("private_method_defined?", method);

        // Private like the other attr_* entries, taking ThreadContext plus the name array.
        method = new RubyModule$i$0$0$attr_writer(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "attr_writer", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "attr_writer", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("attr_writer", method);

        method = new RubyModule$i$1$0$method_removed(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "method_removed", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "method_removed", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("method_removed", method);

        // Private, arity 1, with no ThreadContext in the native signature.
        method = new RubyModule$i$1$0$class_variable_get(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "class_variable_get", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "class_variable_get", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("class_variable_get", method);

        // Empty parameter list, with RubyFixnum as the declared return type.
        method = new RubyModule$i$0$0$hash(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "hash", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "hash", org.jruby.RubyFixnum.class, new Class[] {}, false);
    cls.addMethodAtBootTimeOnly("hash", method);

        // Private hook whose native target takes only the target module and returns RubyModule.
        method = new RubyModule$i$1$0$append_features(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "append_features", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "append_features", org.jruby.RubyModule.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("append_features", method);

        // Filed as >=, the last of the four ordering operators, all sharing the one-IRubyObject
        // signature.
        method = new RubyModule$i$1$0$op_ge(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "op_ge", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "op_ge", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly(">=", method);

        // Public query filed as public_method_defined?, taking ThreadContext and the method name.
        method = new RubyModule$i$1$0$public_method_defined(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "public_method_defined", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "public_method_defined", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("public_method_defined?", method);

        // Private hook, arity 1, with ThreadContext, matching method_added and method_removed.
        method = new RubyModule$i$1$0$method_undefined(cls, Visibility.PRIVATE);
        populateMethod(method, 1, "method_undefined", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "method_undefined", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("method_undefined", method);

        // Filed as method_defined?, with RubyBoolean as its declared return type.
        method = new RubyModule$i$1$0$method_defined_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "method_defined_p", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "method_defined_p", org.jruby.RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("method_defined?", method);

        // Public, arity 1, taking the source object as a single IRubyObject with no ThreadContext.
        method = new RubyModule$i$1$0$initialize_copy(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "initialize_copy", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "initialize_copy", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("initialize_copy", method);

        // Private, arity 2; the native target takes two IRubyObject values and no ThreadContext.
        method = new RubyModule$i$2$0$class_variable_set(cls, Visibility.PRIVATE);
        populateMethod(method, 2, "class_variable_set", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "class_variable_set", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("class_variable_set", method);

        // The last shared registration; the bound-method records follow only after it.
        method = new RubyModule$i$0$0$attr_accessor(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "attr_accessor", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "attr_accessor", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("attr_accessor", method);

    // Bound-method records for the shared entries, in the same order as their registrations above.
    // Each key is org.jruby.RubyModule plus the Java method name, and each value is the Ruby name
    // it was filed under; the second names class_eval and class_exec get no record.
    runtime.addBoundMethod("org.jruby.RubyModule.op_gt", ">");
    runtime.addBoundMethod("org.jruby.RubyModule.define_method", "define_method");
    runtime.addBoundMethod("org.jruby.RubyModule.include", "include");
    runtime.addBoundMethod("org.jruby.RubyModule.module_exec", "module_exec");
    runtime.addBoundMethod("org.jruby.RubyModule.instance_method", "instance_method");
    runtime.addBoundMethod("org.jruby.RubyModule.op_cmp", "<=>");
    runtime.addBoundMethod("org.jruby.RubyModule.op_lt", "<");
    runtime.addBoundMethod("org.jruby.RubyModule.attr_reader", "attr_reader");
    runtime.addBoundMethod("org.jruby.RubyModule.include_p", "include?");
    runtime.addBoundMethod("org.jruby.RubyModule.public_class_method", "public_class_method");
    runtime.addBoundMethod("org.jruby.RubyModule.module_eval", "module_eval");
    runtime.addBoundMethod("org.jruby.RubyModule.class_variable_defined_p", "class_variable_defined?");
    runtime.addBoundMethod("org.jruby.RubyModule.remove_class_variable", "remove_class_variable");
    runtime.addBoundMethod("org.jruby.RubyModule.included_modules", "included_modules");
    runtime.addBoundMethod("org.jruby.RubyModule.method_added", "method_added");
    runtime.addBoundMethod("org.jruby.RubyModule.protected_method_defined", "protected_method_defined?");
    runtime.addBoundMethod("org.jruby.RubyModule.extend_object", "extend_object");
    runtime.addBoundMethod("org.jruby.RubyModule.initialize", "initialize");
    runtime.addBoundMethod("org.jruby.RubyModule.module_function", "module_function");
    runtime.addBoundMethod("org.jruby.RubyModule.private_class_method", "private_class_method");
    runtime.addBoundMethod("org.jruby.RubyModule.undef_method", "undef_method");
    runtime.addBoundMethod("org.jruby.RubyModule.included", "included");
    runtime.addBoundMethod("org.jruby.RubyModule.extended", "extended");
    // The key keeps the Java name rbProtected while the value is protected, so code that relates
    // the two must use this mapping rather than comparing the strings. rbPrivate and rbPublic
    // follow the same pattern.
    runtime.addBoundMethod("org.jruby.RubyModule.rbProtected", "protected");
    runtime.addBoundMethod("org.jruby.RubyModule.rbPrivate", "private");
    runtime.addBoundMethod("org.jruby.RubyModule.remove_method", "remove_method");
    runtime.addBoundMethod("org.jruby.RubyModule.alias_method", "alias_method");
    runtime.addBoundMethod("org.jruby.RubyModule.const_missing", "const_missing");
    runtime.addBoundMethod("org.jruby.RubyModule.to_s", "to_s");
    runtime.addBoundMethod("org.jruby.RubyModule.op_equal", "==");
    runtime.addBoundMethod("org.jruby.RubyModule.rbPublic", "public");
    runtime.addBoundMethod("org.jruby.RubyModule.freeze", "freeze");
    runtime.addBoundMethod("org.jruby.RubyModule.ancestors", "ancestors");
    runtime.addBoundMethod("org.jruby.RubyModule.op_le", "<=");
    runtime.addBoundMethod("org.jruby.RubyModule.const_set", "const_set");
    runtime.addBoundMethod("org.jruby.RubyModule.name", "name");
    runtime.addBoundMethod("org.jruby.RubyModule.remove_const", "remove_const");
    runtime.addBoundMethod("org.jruby.RubyModule.op_eqq", "===");
    runtime.addBoundMethod("org.jruby.RubyModule.private_method_defined", "private_method_defined?");
    runtime.addBoundMethod("org.jruby.RubyModule.attr_writer", "attr_writer");
    runtime.addBoundMethod("org.jruby.RubyModule.method_removed", "method_removed");
    runtime.addBoundMethod("org.jruby.RubyModule.class_variable_get", "class_variable_get");
    runtime.addBoundMethod("org.jruby.RubyModule.hash", "hash");
    runtime.addBoundMethod("org.jruby.RubyModule.append_features", "append_features");
    runtime.addBoundMethod("org.jruby.RubyModule.op_ge", ">=");
    runtime.addBoundMethod("org.jruby.RubyModule.public_method_defined", "public_method_defined?");
    runtime.addBoundMethod("org.jruby.RubyModule.method_undefined", "method_undefined");
    // Maps method_defined_p to method_defined?, following the _p-to-? pairing used for include_p
    // and class_variable_defined_p.
    runtime.addBoundMethod("org.jruby.RubyModule.method_defined_p", "method_defined?");
    runtime.addBoundMethod("org.jruby.RubyModule.initialize_copy", "initialize_copy");
    runtime.addBoundMethod("org.jruby.RubyModule.class_variable_set", "class_variable_set");
    runtime.addBoundMethod("org.jruby.RubyModule.attr_accessor", "attr_accessor");

    // Runs for RUBY1_8 and BOTH. The four *_instance_methods entries here take IRubyObject[]
    // without a ThreadContext, class_variables and constants have arity 0, and const_defined? and
    // const_get take exactly one argument.
    if (compatVersion == CompatVersion.RUBY1_8 || compatVersion == CompatVersion.BOTH) {
        // The 1.8 form: arity 0 with only a ThreadContext. The 1.9 block files class_variables19
        // under the same Ruby name.
        method = new RubyModule$i$0$0$class_variables(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "class_variables", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "class_variables", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
    cls.addMethodAtBootTimeOnly("class_variables", method);

        // Arity 0 here, whereas the 1.9 block registers constants19 with arity -1 and no native
        // signature.
        method = new RubyModule$i$0$0$constants(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "constants", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "constants", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
    cls.addMethodAtBootTimeOnly("constants", method);

        // Arity -1 with IRubyObject[] and no ThreadContext, the shape shared with the other three
        // listing methods in this block.
        method = new RubyModule$i$0$1$protected_instance_methods(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "protected_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "protected_instance_methods", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("protected_instance_methods", method);

        method = new RubyModule$i$0$1$instance_methods(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "instance_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "instance_methods", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("instance_methods", method);

        method = new RubyModule$i$0$1$private_instance_methods(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "private_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "private_instance_methods", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("private_instance_methods", method);

        method = new RubyModule$i$0$1$public_instance_methods(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "public_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "public_instance_methods", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("public_instance_methods", method);

        // Private, arity -1, taking ThreadContext plus the names; the 1.9 block files attr19 as
        // attr with the same signature.
        method = new RubyModule$i$0$1$attr(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "attr", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "attr", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("attr", method);

        // Arity 1 with a single IRubyObject; the 1.9 variant const_defined_p19 accepts a variable
        // count through IRubyObject[].
        method = new RubyModule$i$1$0$const_defined_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "const_defined_p", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "const_defined_p", org.jruby.RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("const_defined?", method);

        // Arity 1 with one IRubyObject and no ThreadContext, built from a different RubyModule$
        // class than the 1.9 const_get entry.
        method = new RubyModule$i$1$0$const_get(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "const_get", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "const_get", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.builtin.IRubyObject.class}, false);
    cls.addMethodAtBootTimeOnly("const_get", method);

        // Bound records for the 1.8 entries; the keys use the plain Java names, which carry no 19
        // suffix.
        runtime.addBoundMethod("org.jruby.RubyModule.class_variables", "class_variables");
        runtime.addBoundMethod("org.jruby.RubyModule.constants", "constants");
        runtime.addBoundMethod("org.jruby.RubyModule.protected_instance_methods", "protected_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.instance_methods", "instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.private_instance_methods", "private_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.public_instance_methods", "public_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.attr", "attr");
        runtime.addBoundMethod("org.jruby.RubyModule.const_defined_p", "const_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule.const_get", "const_get");

    }

    // Runs for RUBY1_9 and BOTH; under BOTH it runs after the 1.8 block. It files variants under
    // Ruby names already used: class_variables, initialize, constants, the four instance_methods
    // listings, attr, const_defined?, name and const_get. Every Java name here carries a 19 suffix
    // except const_get.
    if (compatVersion == CompatVersion.RUBY1_9 || compatVersion == CompatVersion.BOTH) {
        // 1.9 form of class_variables, with the same arity 0 and ThreadContext-only signature as
        // the 1.8 entry but a different Java target.
        method = new RubyModule$i$0$0$class_variables19(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "class_variables19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "class_variables19", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.ThreadContext.class}, false);
    cls.addMethodAtBootTimeOnly("class_variables", method);

        // Private with a full frame like the shared initialize, but its native target takes a
        // ThreadContext before the Block.
        method = new RubyModule$i$0$0$initialize19(cls, Visibility.PRIVATE);
        populateMethod(method, 0, "initialize19", false, CallConfiguration.FrameFullScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "initialize19", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, false);
    cls.addMethodAtBootTimeOnly("initialize", method);

        // Like define_method and module_eval, it has no setNativeCall step. Arity -1 replaces the
        // arity 0 of the 1.8 constants entry.
        method = new RubyModule$i$constants19(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "constants19", false, CallConfiguration.FrameNoneScopeNone, false);
    cls.addMethodAtBootTimeOnly("constants", method);

        // Same arity and array signature as the 1.8 entry, with the Java target switched to the
        // 19-suffixed method.
        method = new RubyModule$i$0$1$protected_instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "protected_instance_methods19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "protected_instance_methods19", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("protected_instance_methods", method);

        // Filed as instance_methods, with the 19-suffixed Java target taking IRubyObject[].
        method = new RubyModule$i$0$1$instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "instance_methods19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "instance_methods19", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("instance_methods", method);

        // Filed as private_instance_methods; the entry is itself public, like the other listing
        // methods.
        method = new RubyModule$i$0$1$private_instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "private_instance_methods19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "private_instance_methods19", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("private_instance_methods", method);

        // Filed as public_instance_methods with the same array-only native signature.
        method = new RubyModule$i$0$1$public_instance_methods19(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "public_instance_methods19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "public_instance_methods19", org.jruby.RubyArray.class, new Class[] {org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("public_instance_methods", method);

        // Filed as attr; private, taking ThreadContext plus the names, matching the 1.8 attr
        // entry's signature.
        method = new RubyModule$i$0$0$attr19(cls, Visibility.PRIVATE);
        populateMethod(method, -1, "attr19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "attr19", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("attr", method);

        // Arity -1 with ThreadContext and IRubyObject[], so it accepts more than the single name
        // the 1.8 const_defined? takes.
        method = new RubyModule$i$0$1$const_defined_p19(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "const_defined_p19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "const_defined_p19", org.jruby.RubyBoolean.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("const_defined?", method);

        // Empty parameter list like the shared name entry, but it is filed under name after it,
        // with the Java target name19.
        method = new RubyModule$i$0$0$name19(cls, Visibility.PUBLIC);
        populateMethod(method, 0, "name19", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "name19", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {}, false);
    cls.addMethodAtBootTimeOnly("name", method);

        // Uses RubyModule$i$0$1$const_get with a native signature of ThreadContext plus
        // IRubyObject[] and arity -1, instead of the 1.8 form's single IRubyObject with arity 1.
        // The Java name is const_get in both, so in setNativeCall only the parameter types tell
        // the two apart.
        method = new RubyModule$i$0$1$const_get(cls, Visibility.PUBLIC);
        populateMethod(method, -1, "const_get", false, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(org.jruby.RubyModule.class, "const_get", org.jruby.runtime.builtin.IRubyObject.class, new Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, false);
    cls.addMethodAtBootTimeOnly("const_get", method);

        // Maps the 19-suffixed Java names back to the plain Ruby names, so class_variables19 is
        // recorded as class_variables.
        runtime.addBoundMethod("org.jruby.RubyModule.class_variables19", "class_variables");
        runtime.addBoundMethod("org.jruby.RubyModule.initialize19", "initialize");
        runtime.addBoundMethod("org.jruby.RubyModule.constants19", "constants");
        runtime.addBoundMethod("org.jruby.RubyModule.protected_instance_methods19", "protected_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.instance_methods19", "instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.private_instance_methods19", "private_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.public_instance_methods19", "public_instance_methods");
        runtime.addBoundMethod("org.jruby.RubyModule.attr19", "attr");
        runtime.addBoundMethod("org.jruby.RubyModule.const_defined_p19", "const_defined?");
        runtime.addBoundMethod("org.jruby.RubyModule.name19", "name");
        // The key matches the one added in the 1.8 block because both const_get variants share the
        // Java name. Under BOTH, the same key and value are therefore passed twice.
        runtime.addBoundMethod("org.jruby.RubyModule.const_get", "const_get");

    }
}
}
