assert !new File( basedir, 'target/classes/demo/Calc.class' ).text.contains( '__' )
