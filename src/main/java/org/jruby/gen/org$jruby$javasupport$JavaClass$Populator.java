/*
 * Installs the Ruby-callable methods of JavaClass on a Ruby module by building one invoker object
 * per method and wiring it to a Ruby name. Each block creates an invoker, passes its argument
 * count and call configuration to populateMethod, describes the Java method it forwards to with
 * setNativeCall, then adds it to the module under a Ruby-style name. A trailing _p becomes ?,
 * op_cmp becomes <=> and get_package becomes package. One method goes on the singleton class and
 * the rest are instance methods. A closing run of addBoundMethod calls pairs each qualified Java
 * name with its installed Ruby name, so both lists must change together.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.javasupport.JavaCallable;
import org.jruby.javasupport.JavaClass;
import org.jruby.javasupport.JavaClass$i$0$0$annotation_p;
import org.jruby.javasupport.JavaClass$i$0$0$annotations;
import org.jruby.javasupport.JavaClass$i$0$0$annotations_p;
import org.jruby.javasupport.JavaClass$i$0$0$anonymous_class_p;
import org.jruby.javasupport.JavaClass$i$0$0$array_class;
import org.jruby.javasupport.JavaClass$i$0$0$array_p;
import org.jruby.javasupport.JavaClass$i$0$0$canonical_name;
import org.jruby.javasupport.JavaClass$i$0$0$class_loader;
import org.jruby.javasupport.JavaClass$i$0$0$classes;
import org.jruby.javasupport.JavaClass$i$0$0$component_type;
import org.jruby.javasupport.JavaClass$i$0$0$constructor;
import org.jruby.javasupport.JavaClass$i$0$0$constructors;
import org.jruby.javasupport.JavaClass$i$0$0$declared_annotations;
import org.jruby.javasupport.JavaClass$i$0$0$declared_annotations_p;
import org.jruby.javasupport.JavaClass$i$0$0$declared_class_methods;
import org.jruby.javasupport.JavaClass$i$0$0$declared_classes;
import org.jruby.javasupport.JavaClass$i$0$0$declared_constructor;
import org.jruby.javasupport.JavaClass$i$0$0$declared_constructors;
import org.jruby.javasupport.JavaClass$i$0$0$declared_fields;
import org.jruby.javasupport.JavaClass$i$0$0$declared_instance_methods;
import org.jruby.javasupport.JavaClass$i$0$0$declared_method;
import org.jruby.javasupport.JavaClass$i$0$0$declared_method_smart;
import org.jruby.javasupport.JavaClass$i$0$0$declaring_class;
import org.jruby.javasupport.JavaClass$i$0$0$enclosing_class;
import org.jruby.javasupport.JavaClass$i$0$0$enclosing_constructor;
import org.jruby.javasupport.JavaClass$i$0$0$enclosing_method;
import org.jruby.javasupport.JavaClass$i$0$0$enum_constants;
import org.jruby.javasupport.JavaClass$i$0$0$enum_p;
import org.jruby.javasupport.JavaClass$i$0$0$fields;
import org.jruby.javasupport.JavaClass$i$0$0$final_p;
import org.jruby.javasupport.JavaClass$i$0$0$generic_interfaces;
import org.jruby.javasupport.JavaClass$i$0$0$generic_superclass;
import org.jruby.javasupport.JavaClass$i$0$0$get_package;
import org.jruby.javasupport.JavaClass$i$0$0$inspect;
import org.jruby.javasupport.JavaClass$i$0$0$interface_p;
import org.jruby.javasupport.JavaClass$i$0$0$interfaces;
import org.jruby.javasupport.JavaClass$i$0$0$java_class_methods;
import org.jruby.javasupport.JavaClass$i$0$0$java_instance_methods;
import org.jruby.javasupport.JavaClass$i$0$0$java_method;
import org.jruby.javasupport.JavaClass$i$0$0$local_class_p;
import org.jruby.javasupport.JavaClass$i$0$0$member_class_p;
import org.jruby.javasupport.JavaClass$i$0$0$modifiers;
import org.jruby.javasupport.JavaClass$i$0$0$name;
import org.jruby.javasupport.JavaClass$i$0$0$primitive_p;
import org.jruby.javasupport.JavaClass$i$0$0$private_p;
import org.jruby.javasupport.JavaClass$i$0$0$protected_p;
import org.jruby.javasupport.JavaClass$i$0$0$protection_domain;
import org.jruby.javasupport.JavaClass$i$0$0$public_p;
import org.jruby.javasupport.JavaClass$i$0$0$ruby_class;
import org.jruby.javasupport.JavaClass$i$0$0$signers;
import org.jruby.javasupport.JavaClass$i$0$0$simple_name;
import org.jruby.javasupport.JavaClass$i$0$0$superclass;
import org.jruby.javasupport.JavaClass$i$0$0$synthetic_p;
import org.jruby.javasupport.JavaClass$i$0$0$type_parameters;
import org.jruby.javasupport.JavaClass$i$1$0$annotation;
import org.jruby.javasupport.JavaClass$i$1$0$annotation_present_p;
import org.jruby.javasupport.JavaClass$i$1$0$assignable_from_p;
import org.jruby.javasupport.JavaClass$i$1$0$declared_field;
import org.jruby.javasupport.JavaClass$i$1$0$extend_proxy;
import org.jruby.javasupport.JavaClass$i$1$0$field;
import org.jruby.javasupport.JavaClass$i$1$0$new_array;
import org.jruby.javasupport.JavaClass$i$1$0$op_cmp;
import org.jruby.javasupport.JavaClass$i$1$0$resource;
import org.jruby.javasupport.JavaClass$i$1$0$resource_as_stream;
import org.jruby.javasupport.JavaClass$i$1$0$resource_as_string;
import org.jruby.javasupport.JavaClass$s$1$0$for_name;
import org.jruby.javasupport.JavaConstructor;
import org.jruby.javasupport.JavaField;
import org.jruby.javasupport.JavaObject;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Subclass of TypePopulator with no fields, whose single override does all the work; each call
 * builds fresh invoker objects, so nothing from one populate call carries over into the next.
 */
public class org$jruby$javasupport$JavaClass$Populator extends TypePopulator {
    /**
     * Every invoker is built against cls or its singleton class, and every name pair goes to the
     * runtime that owns cls, so populating a module from another runtime records the pairs in that
     * runtime.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Fetched once up front because only for_name is built against it; methods on the
        // singleton class are called on the class object itself rather than on its instances.
        RubyClass singletonClass = cls.getSingletonClass();
        // The runtime is used only by the addBoundMethod calls, which record name pairs at runtime
        // level rather than on the module.
        Ruby runtime = cls.getRuntime();
        // One variable is reused by every block; reassigning it is harmless because each invoker
        // has already been handed to the module before the next one replaces it.
        JavaMethod javaMethod;

        // for_name is the only invoker built against singletonClass, so Ruby code reaches it on
        // the class object, as JavaClass.for_name with a single argument.
        javaMethod = new JavaClass$s$1$0$for_name(singletonClass, Visibility.PUBLIC);
        // The fourth argument is true here and false in every other populateMethod call; the call
        // configuration FrameNoneScopeNone and the trailing false are the same as in all the
        // others.
        populateMethod(javaMethod, 1, "for_name", true, CallConfiguration.FrameNoneScopeNone, false);
        // The parameter list names two IRubyObject entries while the argument count given above is
        // 1, and the final flag is true here alone; keep all three in step with the Java signature
        // of JavaClass.for_name when editing.
        javaMethod.setNativeCall(JavaClass.class, "for_name", JavaClass.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        // Installed on the singleton class, unlike every later addMethodAtBootTimeOnly call, which
        // targets cls.
        singletonClass.addMethodAtBootTimeOnly("for_name", javaMethod);
        // The name pair for for_name is recorded right after installation, while every instance
        // method's pair is recorded in the block at the end; both names here are for_name, so no
        // renaming applies.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.for_name", "for_name");

        // Shape shared by each instance-method block: construct with cls and PUBLIC visibility,
        // call populateMethod with the count and Java name, describe the native target, then
        // install under the Ruby name. A count of 0 goes with an empty parameter array, as here.
        javaMethod = new JavaClass$i$0$0$simple_name(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "simple_name", false, CallConfiguration.FrameNoneScopeNone, false);
        // The return class RubyString and the empty parameter array must match the declared
        // signature of JavaClass.simple_name; any other pair would describe a Java method that the
        // class does not have.
        javaMethod.setNativeCall(JavaClass.class, "simple_name", RubyString.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("simple_name", javaMethod);

        // A count of 1 goes with a one-element parameter array: extend_proxy takes exactly one
        // IRubyObject.
        javaMethod = new JavaClass$i$1$0$extend_proxy(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "extend_proxy", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "extend_proxy", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("extend_proxy", javaMethod);

        // First predicate rename: populateMethod and setNativeCall keep the Java name final_p,
        // while the module sees final?; the end list pairs the two, so renaming either side needs
        // both places changed.
        javaMethod = new JavaClass$i$0$0$final_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "final_p", false, CallConfiguration.FrameNoneScopeNone, false);
        // Most predicates declare RubyBoolean here, but not all, so the return class has to be
        // copied from each Java method rather than inferred from a trailing ? in the Ruby name.
        javaMethod.setNativeCall(JavaClass.class, "final_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("final?", javaMethod);

        // The declared return class is JavaObject, narrower than IRubyObject; each block names the
        // exact return type of its Java method, not a common supertype.
        javaMethod = new JavaClass$i$1$0$new_array(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "new_array", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "new_array", JavaObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("new_array", javaMethod);

        // annotations takes no arguments and declares IRubyObject rather than RubyArray, so a
        // collection-like name does not imply an array return class here.
        javaMethod = new JavaClass$i$0$0$annotations(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "annotations", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "annotations", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("annotations", javaMethod);

        // A Java method name cannot contain <=>, so the Java side is op_cmp and only the installed
        // Ruby name is the operator; the end list maps op_cmp to <=>.
        javaMethod = new JavaClass$i$1$0$op_cmp(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_cmp", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "op_cmp", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("<=>", javaMethod);

        // superclass declares the broad IRubyObject return class, unlike array_class and
        // component_type, which declare JavaClass.
        javaMethod = new JavaClass$i$0$0$superclass(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "superclass", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "superclass", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("superclass", javaMethod);

        // A count of -1 appears exactly where the parameter list is a single IRubyObject[]:
        // constructor, declared_method_smart, java_method, declared_constructor and
        // declared_method. The Java method receives the arguments as one array instead of fixed
        // parameters.
        javaMethod = new JavaClass$i$0$0$constructor(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "constructor", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "constructor", JavaConstructor.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("constructor", javaMethod);

        // type_parameters follows the zero-argument shape with an IRubyObject return class, like
        // the generic_ lookups below.
        javaMethod = new JavaClass$i$0$0$type_parameters(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "type_parameters", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "type_parameters", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("type_parameters", javaMethod);

        // Single-argument predicate: count 1, one IRubyObject parameter, installed as
        // annotation_present?.
        javaMethod = new JavaClass$i$1$0$annotation_present_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "annotation_present_p", false, CallConfiguration.FrameNoneScopeNone, false);
        // This predicate declares IRubyObject rather than RubyBoolean, one of the cases where the
        // ? name and the return class differ.
        javaMethod.setNativeCall(JavaClass.class, "annotation_present_p", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("annotation_present?", javaMethod);

        // Variable-argument like constructor, but the return class is JavaCallable, the only block
        // using it; declared_method further down declares org.jruby.javasupport.JavaMethod
        // instead.
        javaMethod = new JavaClass$i$0$0$declared_method_smart(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "declared_method_smart", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_method_smart", JavaCallable.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("declared_method_smart", javaMethod);

        // generic_interfaces is a separate invoker from interfaces: this one declares IRubyObject
        // while interfaces declares RubyArray, so changing one leaves the other untouched.
        javaMethod = new JavaClass$i$0$0$generic_interfaces(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "generic_interfaces", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "generic_interfaces", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("generic_interfaces", javaMethod);

        // protected?, private? and public? are three separate zero-argument invokers, each
        // declaring RubyBoolean; they share nothing but the pattern.
        javaMethod = new JavaClass$i$0$0$protected_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "protected_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "protected_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("protected?", javaMethod);

        // generic_superclass pairs with superclass the way generic_interfaces pairs with
        // interfaces; both here declare IRubyObject.
        javaMethod = new JavaClass$i$0$0$generic_superclass(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "generic_superclass", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "generic_superclass", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("generic_superclass", javaMethod);

        // Fully qualified below because the simple name JavaMethod in this file already refers to
        // the imported org.jruby.internal.runtime.methods.JavaMethod, the type of the local
        // variable.
        javaMethod = new JavaClass$i$0$0$java_method(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "java_method", false, CallConfiguration.FrameNoneScopeNone, false);
        // The variable-argument shape again: count -1 matches the single IRubyObject[] entry, and
        // the return class is the javasupport JavaMethod type.
        javaMethod.setNativeCall(JavaClass.class, "java_method", org.jruby.javasupport.JavaMethod.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("java_method", javaMethod);

        // Declares RubyModule as its return class, the only block that does, setting it apart from
        // the RubyArray and IRubyObject returns around it.
        javaMethod = new JavaClass$i$0$0$ruby_class(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "ruby_class", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "ruby_class", RubyModule.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("ruby_class", javaMethod);

        // fields declares RubyArray, as do declared_fields, constructors, declared_constructors,
        // classes, declared_classes, interfaces and the four method-list lookups; annotations,
        // type_parameters, generic_interfaces and enum_constants are collection-like names that
        // declare IRubyObject instead.
        javaMethod = new JavaClass$i$0$0$fields(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "fields", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "fields", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("fields", javaMethod);

        // declared_class_methods and java_class_methods are separate zero-argument invokers, both
        // declaring RubyArray; the declared_ prefix is part of the Java name and is kept unchanged
        // in the Ruby name.
        javaMethod = new JavaClass$i$0$0$declared_class_methods(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_class_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_class_methods", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_class_methods", javaMethod);

        // resource, resource_as_stream and resource_as_string are three distinct one-argument
        // invokers declaring IRubyObject; a new variant needs its own block and its own entry in
        // the end list.
        javaMethod = new JavaClass$i$1$0$resource(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "resource", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "resource", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("resource", javaMethod);

        // Zero-argument predicate: the Java name array_p keeps _p while the module sees array?.
        javaMethod = new JavaClass$i$0$0$array_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "array_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "array_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("array?", javaMethod);

        // Combines the single-argument shape with the predicate rename: count 1, one IRubyObject
        // parameter, RubyBoolean return, installed as assignable_from?.
        javaMethod = new JavaClass$i$1$0$assignable_from_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "assignable_from_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "assignable_from_p", RubyBoolean.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("assignable_from?", javaMethod);

        javaMethod = new JavaClass$i$1$0$resource_as_stream(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "resource_as_stream", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "resource_as_stream", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("resource_as_stream", javaMethod);

        // protection_domain, class_loader and signers all take no arguments and declare
        // IRubyObject, so any Ruby value the Java method builds can come back without a narrower
        // type.
        javaMethod = new JavaClass$i$0$0$protection_domain(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "protection_domain", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "protection_domain", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("protection_domain", javaMethod);

        // member_class?, anonymous_class? and local_class? are separate zero-argument predicates,
        // each declaring RubyBoolean.
        javaMethod = new JavaClass$i$0$0$member_class_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "member_class_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "member_class_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("member_class?", javaMethod);

        // enclosing_class, enclosing_constructor, enclosing_method and declaring_class all declare
        // IRubyObject, so none of them is typed as JavaClass or JavaConstructor here.
        javaMethod = new JavaClass$i$0$0$enclosing_class(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "enclosing_class", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "enclosing_class", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("enclosing_class", javaMethod);

        // declared_fields returns RubyArray with no arguments, while declared_field further down
        // takes one argument and a ThreadContext; the singular and plural forms are unrelated
        // invokers.
        javaMethod = new JavaClass$i$0$0$declared_fields(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_fields", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_fields", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_fields", javaMethod);

        // constructors and declared_constructors declare RubyArray with no arguments, while the
        // singular forms take a variable argument list and declare JavaConstructor.
        javaMethod = new JavaClass$i$0$0$constructors(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "constructors", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "constructors", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("constructors", javaMethod);

        // java_instance_methods and declared_instance_methods are both zero-argument RubyArray
        // lookups registered in separate blocks.
        javaMethod = new JavaClass$i$0$0$java_instance_methods(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "java_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "java_instance_methods", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("java_instance_methods", javaMethod);

        // synthetic? declares IRubyObject rather than RubyBoolean; copy the return class from the
        // Java signature whenever that method changes.
        javaMethod = new JavaClass$i$0$0$synthetic_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "synthetic_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "synthetic_p", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("synthetic?", javaMethod);

        // classes and declared_classes both declare RubyArray and take no arguments.
        javaMethod = new JavaClass$i$0$0$classes(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "classes", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "classes", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("classes", javaMethod);

        // Zero-argument predicate installed as interface?, distinct from the interfaces list
        // lookup declared further down.
        javaMethod = new JavaClass$i$0$0$interface_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "interface_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "interface_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("interface?", javaMethod);

        // declared_annotations, declared_annotations? and annotations? are three names over three
        // separate invokers; only the ? forms declare RubyBoolean.
        javaMethod = new JavaClass$i$0$0$declared_annotations(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_annotations", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_annotations", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_annotations", javaMethod);

        javaMethod = new JavaClass$i$0$0$declared_constructors(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_constructors", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_constructors", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_constructors", javaMethod);

        // array_class and component_type declare JavaClass as their return class, so a result can
        // be used directly as another JavaClass receiver, e.g. x.array_class.component_type.
        javaMethod = new JavaClass$i$0$0$array_class(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "array_class", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "array_class", JavaClass.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("array_class", javaMethod);

        javaMethod = new JavaClass$i$0$0$anonymous_class_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "anonymous_class_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "anonymous_class_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("anonymous_class?", javaMethod);

        // enum_constants declares IRubyObject, while enum? declares RubyBoolean; both take no
        // arguments.
        javaMethod = new JavaClass$i$0$0$enum_constants(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "enum_constants", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "enum_constants", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("enum_constants", javaMethod);

        // modifiers declares IRubyObject rather than a numeric type, so the Java method decides
        // what Ruby value represents the modifiers.
        javaMethod = new JavaClass$i$0$0$modifiers(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "modifiers", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "modifiers", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("modifiers", javaMethod);

        javaMethod = new JavaClass$i$0$0$java_class_methods(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "java_class_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "java_class_methods", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("java_class_methods", javaMethod);

        // canonical_name declares IRubyObject while name, simple_name and inspect declare
        // RubyString.
        javaMethod = new JavaClass$i$0$0$canonical_name(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "canonical_name", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "canonical_name", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("canonical_name", javaMethod);

        javaMethod = new JavaClass$i$0$0$declared_classes(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_classes", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_classes", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_classes", javaMethod);

        // annotation takes one argument while annotations takes none; annotation, annotations,
        // annotation? and annotations? are four separate Ruby names, with counts 1, 0, 0 and 0.
        javaMethod = new JavaClass$i$1$0$annotation(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "annotation", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "annotation", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("annotation", javaMethod);

        // Zero-argument predicate with RubyBoolean, installed as primitive?.
        javaMethod = new JavaClass$i$0$0$primitive_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "primitive_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "primitive_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("primitive?", javaMethod);

        javaMethod = new JavaClass$i$0$0$interfaces(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "interfaces", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "interfaces", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("interfaces", javaMethod);

        javaMethod = new JavaClass$i$0$0$declared_annotations_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_annotations_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_annotations_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_annotations?", javaMethod);

        // The only invoker installed under two Ruby names; name and to_s share this one object, so
        // any change to its count or native description affects both.
        javaMethod = new JavaClass$i$0$0$name(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "name", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "name", RubyString.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("name", javaMethod);
        // to_s reuses the object from the line above; the end list records only the name pairing
        // for JavaClass.name.
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);

        javaMethod = new JavaClass$i$0$0$declared_instance_methods(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declared_instance_methods", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_instance_methods", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declared_instance_methods", javaMethod);

        // component_type declares JavaClass like array_class, so each can be called on the other's
        // result.
        javaMethod = new JavaClass$i$0$0$component_type(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "component_type", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "component_type", JavaClass.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("component_type", javaMethod);

        // Last of the three resource variants: count 1, one IRubyObject parameter, IRubyObject
        // return.
        javaMethod = new JavaClass$i$1$0$resource_as_string(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "resource_as_string", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "resource_as_string", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("resource_as_string", javaMethod);

        // annotation? takes no arguments, unlike annotation, which takes one.
        javaMethod = new JavaClass$i$0$0$annotation_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "annotation_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "annotation_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("annotation?", javaMethod);

        javaMethod = new JavaClass$i$0$0$private_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "private_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "private_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("private?", javaMethod);

        // enum? is a RubyBoolean predicate; enum_constants above is a separate invoker with an
        // IRubyObject return.
        javaMethod = new JavaClass$i$0$0$enum_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "enum_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "enum_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("enum?", javaMethod);

        javaMethod = new JavaClass$i$0$0$declaring_class(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "declaring_class", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declaring_class", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("declaring_class", javaMethod);

        // inspect is its own invoker with a RubyString return, separate from the one shared by
        // name and to_s.
        javaMethod = new JavaClass$i$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "inspect", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "inspect", RubyString.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("inspect", javaMethod);

        javaMethod = new JavaClass$i$0$0$class_loader(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "class_loader", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "class_loader", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("class_loader", javaMethod);

        // Mirrors constructor: count -1, a single IRubyObject[] parameter, JavaConstructor return.
        javaMethod = new JavaClass$i$0$0$declared_constructor(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "declared_constructor", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_constructor", JavaConstructor.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("declared_constructor", javaMethod);

        javaMethod = new JavaClass$i$0$0$public_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "public_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "public_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("public?", javaMethod);

        javaMethod = new JavaClass$i$0$0$enclosing_constructor(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "enclosing_constructor", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "enclosing_constructor", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("enclosing_constructor", javaMethod);

        javaMethod = new JavaClass$i$0$0$enclosing_method(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "enclosing_method", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "enclosing_method", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("enclosing_method", javaMethod);

        // The count is 1 but the parameter list holds two entries, ThreadContext then IRubyObject;
        // the ThreadContext entry is not counted, so one Ruby argument goes with this
        // two-parameter Java method.
        javaMethod = new JavaClass$i$1$0$declared_field(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "declared_field", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_field", JavaField.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("declared_field", javaMethod);

        javaMethod = new JavaClass$i$0$0$signers(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "signers", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "signers", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("signers", javaMethod);

        // Same shape as declared_field: count 1, ThreadContext plus one IRubyObject, JavaField
        // return.
        javaMethod = new JavaClass$i$1$0$field(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "field", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "field", JavaField.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("field", javaMethod);

        // The return class is fully qualified for the same name clash as java_method; the count of
        // -1 again matches the IRubyObject[] parameter.
        javaMethod = new JavaClass$i$0$0$declared_method(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "declared_method", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "declared_method", org.jruby.javasupport.JavaMethod.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("declared_method", javaMethod);

        // annotations? is the predicate form of annotations, declaring RubyBoolean with no
        // arguments.
        javaMethod = new JavaClass$i$0$0$annotations_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "annotations_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "annotations_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("annotations?", javaMethod);

        // package is a Java reserved word and cannot name a Java method, so the Java side is
        // get_package while the module sees package.
        javaMethod = new JavaClass$i$0$0$get_package(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "get_package", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "get_package", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("package", javaMethod);

        // The last method installed; the list that follows records the pairs in the same order as
        // the blocks above.
        javaMethod = new JavaClass$i$0$0$local_class_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "local_class_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(JavaClass.class, "local_class_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("local_class?", javaMethod);

        // Each entry joins org.jruby.javasupport.JavaClass with the name given to setNativeCall,
        // paired with the Ruby name given to addMethodAtBootTimeOnly. There is one entry per
        // instance-method block, and for_name was recorded earlier.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.simple_name", "simple_name");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.extend_proxy", "extend_proxy");
        // Renamed pair: the Java name keeps _p and the Ruby side has ?; the same holds for every
        // _p entry below.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.final_p", "final?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.new_array", "new_array");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.annotations", "annotations");
        // The operator pair: the Java name op_cmp goes with the Ruby name <=>.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.superclass", "superclass");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.constructor", "constructor");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.type_parameters", "type_parameters");
        // A single-argument predicate pairs the same way as the zero-argument ones:
        // annotation_present_p goes with annotation_present?.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.annotation_present_p", "annotation_present?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_method_smart", "declared_method_smart");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.generic_interfaces", "generic_interfaces");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.protected_p", "protected?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.generic_superclass", "generic_superclass");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.java_method", "java_method");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.ruby_class", "ruby_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.fields", "fields");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_class_methods", "declared_class_methods");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.resource", "resource");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.array_p", "array?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.assignable_from_p", "assignable_from?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.resource_as_stream", "resource_as_stream");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.protection_domain", "protection_domain");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.member_class_p", "member_class?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.enclosing_class", "enclosing_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_fields", "declared_fields");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.constructors", "constructors");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.java_instance_methods", "java_instance_methods");
        // synthetic_p goes with synthetic?, following the predicate rename even though its return
        // class is IRubyObject.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.synthetic_p", "synthetic?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.classes", "classes");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.interface_p", "interface?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_annotations", "declared_annotations");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_constructors", "declared_constructors");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.array_class", "array_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.anonymous_class_p", "anonymous_class?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.enum_constants", "enum_constants");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.modifiers", "modifiers");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.java_class_methods", "java_class_methods");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.canonical_name", "canonical_name");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_classes", "declared_classes");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.annotation", "annotation");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.primitive_p", "primitive?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.interfaces", "interfaces");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_annotations_p", "declared_annotations?");
        // Only the name pairing is recorded for the invoker shared with to_s.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.name", "name");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_instance_methods", "declared_instance_methods");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.component_type", "component_type");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.resource_as_string", "resource_as_string");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.annotation_p", "annotation?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.private_p", "private?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.enum_p", "enum?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declaring_class", "declaring_class");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.inspect", "inspect");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.class_loader", "class_loader");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_constructor", "declared_constructor");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.public_p", "public?");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.enclosing_constructor", "enclosing_constructor");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.enclosing_method", "enclosing_method");
        // The ThreadContext parameter does not affect the pairing; the entry uses the Java name
        // declared_field as given to setNativeCall.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_field", "declared_field");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.signers", "signers");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.field", "field");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.declared_method", "declared_method");
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.annotations_p", "annotations?");
        // The reserved-word case: the Java name get_package goes with the Ruby name package, as
        // installed above.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.get_package", "package");
        // Last pair, for local_class?; adding a method needs a block above and an entry here, with
        // matching names in both.
        runtime.addBoundMethod("org.jruby.javasupport.JavaClass.local_class_p", "local_class?");
    }
}
