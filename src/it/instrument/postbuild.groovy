def log = new File( basedir, 'build.log' ).text.replace( '\r', '' )
assert log.contains( '''DEBUG demo.Calc - {
[main] TRACE demo.Calc -   a = 2
[main] TRACE demo.Calc -   b = 3
[main] TRACE demo.Calc -   return 5
[main] DEBUG demo.Calc - }''' )
assert log.contains( '''TRACE demo.Calc -   who = world
Hello world
[main] DEBUG demo.Calc - }''' )
assert log.contains( '''TRACE demo.Calc -   throws {}
java.lang.ArithmeticException: / by zero''' )
assert log.contains( '''DEBUG demo.Calc - }
caught / by zero''' )
assert log.contains( 'TRACE demo.Main -   pair = (answer,42)' )
assert !log.contains( 'demo.Bean -' )
for( name in [ 'Named', 'Color' ] )
{
    assert !new File( basedir, "target/classes/demo/${name}.class" ).text.contains( '__' )
}
