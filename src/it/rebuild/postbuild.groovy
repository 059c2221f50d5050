def classes = new File( basedir, 'target/classes/demo' )
assert new File( classes, 'Calc.class' ).text.contains( '__logger' )
assert new File( classes, 'Sub.class' ).text.contains( '__logger' )
