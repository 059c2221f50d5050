def calc = new File( basedir, 'target/classes/demo/Calc.class' ).text
assert calc.contains( 'marked' ) && !calc.contains( '__logger' )
assert new File( basedir, 'build.log' ).text.contains( 'Failed to instanciate CodeTransformer nope.Missing' )
